// Stand-ins for foundation's private border draw lambdas (Border.kt), no public counterpart.
package app.interop

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.foundation.CornerRadiusShrink

// Content, then a border on a rounded rect with the same radius at every corner.
class RoundedBorderDrawer(
    val fillArea: Boolean, val brush: Brush, val cornerRadius: CornerRadius, val halfStroke: Float,
    val strokeWidth: Float, val topLeft: Offset, val borderSize: Size, val stroke: Stroke
) : (ContentDrawScope) -> Unit {
    override fun invoke(scope: ContentDrawScope) = with(scope) {
        drawContent()
        when {
            // The stroke covers the shape: a filled rounded rect.
            fillArea -> drawRoundRect(brush, cornerRadius = cornerRadius)
            // Radius below half the stroke: the inner edge is sharp, so the inner rect is clipped out.
            cornerRadius.x < halfStroke -> clipRect(
                strokeWidth, strokeWidth, size.width - strokeWidth, size.height - strokeWidth, ClipOp.Difference
            ) { drawRoundRect(brush, cornerRadius = cornerRadius) }
            else -> drawRoundRect(
                brush, topLeft, borderSize, CornerRadiusShrink.shrink(halfStroke, cornerRadius), style = stroke
            )
        }
    }
}

// Content, then a rect border (a stroke, or a fill when the stroke covers the shape).
class RectBorderDrawer(val brush: Brush, val topLeft: Offset, val size: Size, val style: DrawStyle) :
    (ContentDrawScope) -> Unit {
    override fun invoke(scope: ContentDrawScope) {
        scope.drawContent()
        scope.drawRect(brush, topLeft, size, style = style)
    }
}

// Content only, for sizes too small for a border.
class DrawContentOnly private constructor() : (ContentDrawScope) -> Unit {
    override fun invoke(scope: ContentDrawScope) = scope.drawContent()

    companion object {
        @JvmField
        val INSTANCE = DrawContentOnly()
    }
}
