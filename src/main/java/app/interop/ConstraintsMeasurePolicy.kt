/*
 * A measure policy that ignores any children and sizes the layout to the smallest size the
 * incoming constraints allow.
 */
package app.interop

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

internal object ConstraintsMeasurePolicy : MeasurePolicy {
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        // No measurable is measured or placed, so the placement block is empty, and zero minimums
        // give the layout no size.
        return layout(constraints.minWidth, constraints.minHeight) {}
    }
}
