package app.interop

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy as LayoutPolicy
import androidx.compose.ui.layout.MeasureResult as LayoutResult
import androidx.compose.ui.layout.MeasureScope as LayoutScope
import androidx.compose.ui.unit.Constraints

/**
 * Takes its size straight from the constraints, ignoring the measurables, and places nothing.
 */
internal object ConstraintsMeasurePolicy : LayoutPolicy {
    override fun LayoutScope.measure(measurables: List<Measurable>, constraints: Constraints): LayoutResult {
        return layout(constraints.minWidth, constraints.minHeight) {}
    }
}
