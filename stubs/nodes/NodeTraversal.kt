// Stand-in for Compose UI's internal node helpers: requireCoordinator, the pending-node pop, DelegatingNode's
// first delegate (delegates link through child) and SemanticsModifierNode as the merged code calls them.
package nodes

import modifier.ModifierNode
import semantics.SemanticsConfig
import vectors.ObjectVector

object NodeTraversal {
    @Suppress("UNUSED_PARAMETER")
    fun requireCoordinator(node: ModifierNode, kind: Int): NodeCoordinator = node.coordinator!!

    fun pop(vector: ObjectVector?): ModifierNode? {
        if (vector == null || vector.size == 0) return null
        val last = vector.content[--vector.size]
        vector.content[vector.size] = null
        return last as ModifierNode?
    }
}

open class DelegatingNode : ModifierNode() {
    @JvmField var delegate: ModifierNode? = null
}

interface SemanticsProvider {
    fun clearsDescendantSemantics(): Boolean
    fun mergesDescendantSemantics(): Boolean
    fun applySemantics(config: SemanticsConfig)
}
