package app.interop

import layout.LayoutPolicy
import layout.LayoutResult
import layout.LayoutScope
import units.PackedSize

/**
 * Takes its size straight from the constraints, ignoring the measurables, and places nothing.
 */
internal object ConstraintsMeasurePolicy : LayoutPolicy {
    override fun measure(layout: LayoutScope, measurables: List<*>, constraints: Long): LayoutResult {
        return LayoutScope.layout(layout, PackedSize.width(constraints), PackedSize.height(constraints), PlacementBlocks.none)
    }
}
