// Stand-in for Compose UI's internal LayoutNode, its NodeChain, layout delegate and coordinator.
package nodes

import androidx.compose.ui.layout.MeasureResult
import modifier.ModifierNode
import vectors.ObjectVector

class LayoutNode {
    @JvmField val nodes = NodeChain()
    @JvmField val layoutDelegate = LayoutNodeLayoutDelegate(this)
    @JvmField val _children = ObjectVector(arrayOfNulls<LayoutNode>(16))
    @JvmField var zSortedChildrenInvalidated = false
    @JvmField var layerInvalidated = false

    val placeOrder get() = layoutDelegate.measurePass.placeOrder
    fun onZSortedChildrenInvalidated() { zSortedChildrenInvalidated = true }
    /**
     * Only sets a flag here; in Compose it invalidates the innermost coordinator layer, or else
     * the parent's layer.
     */
    fun invalidateLayer() { layerInvalidated = true }
}

class NodeChain {
    @JvmField var tail = ModifierNode()
    @JvmField var head = tail
    @JvmField val innerCoordinator = NodeCoordinator()
}

class LayoutNodeLayoutDelegate(@JvmField val layoutNode: LayoutNode) {
    @JvmField var nextChildPlaceOrder = 0
    @JvmField var nextChildLookaheadPlaceOrder = 0
    @JvmField val measurePass = MeasurePass(this)
    @JvmField var lookaheadPass: LookaheadPass? = null
}

class NodeCoordinator {
    @JvmField var measureResult: MeasureResult? = null
    fun getMeasureResult() = measureResult!!
}
