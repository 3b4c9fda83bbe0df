// Stand-in for Compose UI's internal LayoutNode, its NodeChain, layout delegate and coordinator; the merged code
// calls the node's members by their shrunk names (the real names are in the comments).
package nodes

import androidx.compose.ui.layout.MeasureResult
import modifier.ModifierNode
import vectors.ObjectVector

class LayoutNode {
    @JvmField val MBz0HTieOsncbZOr = NodeChain() // nodes
    @JvmField val mG8jmewh4EkzYCMu = LayoutNodeLayoutDelegate(this) // layoutDelegate
    private val children = ObjectVector(arrayOfNulls<LayoutNode>(16))
    @JvmField var zSortedChildrenInvalidated = false
    @JvmField var layerInvalidated = false

    fun uVIRJ45F8rVtEXKy() = children // _children
    fun BqwbnAv25HPg() = mG8jmewh4EkzYCMu.measurePass.placeOrder // placeOrder
    fun gSjVZiv6gxncKU() { zSortedChildrenInvalidated = true } // onZSortedChildrenInvalidated()
    fun mzbfsH9BQvqs() { layerInvalidated = true } // invalidateLayer()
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
