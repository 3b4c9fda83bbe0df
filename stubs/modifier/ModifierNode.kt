// Stand-in for Compose UI's Modifier.Node internals (kind bits, chain links, coordinator); no public counterpart.
package modifier

import nodes.NodeCoordinator

open class ModifierNode {
    @JvmField var kindSet = 0
    @JvmField var aggregateChildKindSet = 0
    @JvmField var parent: ModifierNode? = null
    @JvmField var child: ModifierNode? = null
    @JvmField var coordinator: NodeCoordinator? = null
}
