// Stand-in for what Compose UI's internal MeasurePassDelegate and LookaheadPassDelegate share (place order, usage
// by parent, placed flag, alignment-line use), the alignment-line steps around placing children, and LookaheadDelegate.
package nodes

import androidx.compose.ui.layout.MeasureResult

enum class UsageByParent { InMeasureBlock, InLayoutBlock, NotUsed }

abstract class PassDelegate(@JvmField val layoutDelegate: LayoutNodeLayoutDelegate) {
    @JvmField var placeOrder = Int.MAX_VALUE
    @JvmField var previousPlaceOrder = Int.MAX_VALUE
    @JvmField var measuredByParent = UsageByParent.NotUsed
    @JvmField var isPlaced = false
    @JvmField var usedDuringParentLayout = false
    @JvmField var previousUsedDuringParentLayout = false

    protected abstract fun of(child: LayoutNode): PassDelegate?

    fun forEachChildOwner(block: (PassDelegate) -> Unit) {
        val v = layoutDelegate.layoutNode._children
        for (i in 0 until v.size) of(v.content[i] as LayoutNode)?.let(block)
    }

    fun markSubtreeAsNotPlaced() {
        if (isPlaced) {
            isPlaced = false
            forEachChildOwner { it.markSubtreeAsNotPlaced() }
        }
    }
}

class MeasurePass(delegate: LayoutNodeLayoutDelegate) : PassDelegate(delegate) {
    override fun of(child: LayoutNode) = child.layoutDelegate.measurePass
}

class LookaheadPass(delegate: LayoutNodeLayoutDelegate) : PassDelegate(delegate) {
    override fun of(child: LayoutNode) = child.layoutDelegate.lookaheadPass
}

object ChildOwnerActions {
    @JvmField val beforePlacement: (PassDelegate) -> Unit = { it.usedDuringParentLayout = false }
    @JvmField val afterPlacement: (PassDelegate) -> Unit = { it.previousUsedDuringParentLayout = it.usedDuringParentLayout }
    @JvmField val beforeLookaheadPlacement = beforePlacement
    @JvmField val afterLookaheadPlacement = afterPlacement
}

class LookaheadPlaceable {
    @JvmField var measureResult: MeasureResult? = null
    /**
     * Reading the result before a measurement throws NullPointerException in this stub, unlike
     * Compose, whose LookaheadDelegate fails with an IllegalStateException.
     */
    fun getMeasureResult() = measureResult!!
}
