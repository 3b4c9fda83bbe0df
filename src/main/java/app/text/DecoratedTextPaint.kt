/*
 * An anti-aliased TextPaint that remembers the last decoration, draw style and shadow it was
 * given. It touches the platform paint only when a new value differs from the stored one, and a
 * null argument changes nothing. Style, stroke settings, shader and alpha go through paintHolder,
 * a Compose AndroidPaint that wraps this same object, so both views of the paint stay in step.
 */
package app.text

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.text.style.TextDecoration
import android.graphics.Paint
import android.text.TextPaint
import androidx.compose.ui.graphics.AndroidPaint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.Shadow

internal class DecoratedTextPaint(density: Float) : TextPaint(Paint.ANTI_ALIAS_FLAG) {

    init {
        this.density = density
    }

    @JvmField
    var drawStyle: DrawStyle? = null

    @JvmField
    val paintHolder: AndroidPaint = AndroidPaint(this)

    @JvmField
    var textDecoration: TextDecoration = TextDecoration.None

    @JvmField
    var shadow: Shadow = Shadow.None

    /**
     * Maps the decoration onto the platform flags; a decoration combining Underline and
     * LineThrough sets both.
     */
    fun setTextDecoration(value: TextDecoration?) {
        if (value == null) return
        if (textDecoration != value) {
            textDecoration = value
            isUnderlineText = textDecoration.contains(TextDecoration.Underline)
            isStrikeThruText = textDecoration.contains(TextDecoration.LineThrough)
        }
    }

    fun setDrawStyle(value: DrawStyle?) {
        if (value == null) return
        if (drawStyle != value) {
            drawStyle = value
            when {
                // Fill only switches the style and leaves earlier stroke settings in place. A
                // DrawStyle that is neither Fill nor Stroke is stored but changes nothing.
                value == Fill -> paintHolder.style = PaintingStyle.Fill
                value is Stroke -> {
                    paintHolder.style = PaintingStyle.Stroke
                    paintHolder.strokeWidth = value.width
                    paintHolder.strokeMiterLimit = value.miter
                    paintHolder.strokeCap = value.cap
                    paintHolder.strokeJoin = value.join
                    // Resets any path effect left over from an earlier style.
                    paintHolder.pathEffect = null
                }
            }
        }
    }

    fun setShadow(value: Shadow?) {
        if (value == null) return
        if (shadow != value) {
            shadow = value
            if (shadow == Shadow.None) {
                clearShadowLayer()
            } else {
                // A zero blur radius becomes Float.MIN_VALUE because the platform removes the
                // shadow layer when the radius is 0.
                setShadowLayer(
                    shadow.blurRadius.let { if (it == 0f) Float.MIN_VALUE else it },
                    shadow.offset.x,
                    shadow.offset.y,
                    shadow.color.toArgb(),
                )
            }
        }
    }

    /**
     * Paints only with a SolidColor whose color is specified, or with a ShaderBrush once the size
     * is known. Otherwise a null brush clears the shader, and any other brush leaves the paint
     * untouched.
     */
    fun applyBrush(brush: Brush?, size: Size, alpha: Float) {
        val useAlpha = brush is SolidColor && brush.value != Color.Unspecified ||
            brush is ShaderBrush && size != Size.Unspecified
        if (!useAlpha) {
            if (brush == null) {
                paintHolder.shader = null
            }
            return
        }

        // A NaN alpha keeps the paint's current alpha; other values are clamped, so 1.4 becomes 1.
        val resolvedAlpha = if (alpha.isNaN()) {
            paintHolder.alpha
        } else {
            alpha.coerceIn(0f, 1f)
        }
        // Not null here, because useAlpha held.
        brush!!.applyTo(size, paintHolder, resolvedAlpha)
    }
}
