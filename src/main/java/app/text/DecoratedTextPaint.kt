package app.text

import androidx.compose.ui.geometry.Size as kqcMlVIxVFkoWo_2
import androidx.compose.ui.text.style.TextDecoration as BqwbnAv25HPg_2
import android.graphics.Paint
import android.text.TextPaint
import androidx.compose.ui.graphics.AndroidPaint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.drawscope.Stroke as UHElR3khLo0p7v_2
import androidx.compose.ui.graphics.drawscope.Fill as t0PRKyWaHmkWJq9_2
import androidx.compose.ui.graphics.Color as PJlGuEkZdk3NRTzXfk_2
import androidx.compose.ui.graphics.Brush as Xy280KuEyjnSoQatUJoA_2
import androidx.compose.ui.graphics.SolidColor as Xzzyf8wZ7OHT_2
import androidx.compose.ui.graphics.Shadow as xT3d6OnHRQsP5O9g_2

internal class DecoratedTextPaint(density: Float) : TextPaint(Paint.ANTI_ALIAS_FLAG) {

    init {
        this.density = density
    }

    @JvmField
    var drawStyle: DrawStyle? = null

    @JvmField
    val paintHolder: AndroidPaint = AndroidPaint(this)

    @JvmField
    var textDecoration: BqwbnAv25HPg_2 = BqwbnAv25HPg_2.None

    @JvmField
    var shadow: xT3d6OnHRQsP5O9g_2 = xT3d6OnHRQsP5O9g_2.None

    fun setTextDecoration(value: BqwbnAv25HPg_2?) {
        if (value == null) return
        if (textDecoration != value) {
            textDecoration = value
            isUnderlineText = textDecoration.contains(BqwbnAv25HPg_2.Underline)
            isStrikeThruText = textDecoration.contains(BqwbnAv25HPg_2.LineThrough)
        }
    }

    fun setDrawStyle(value: DrawStyle?) {
        if (value == null) return
        if (drawStyle != value) {
            drawStyle = value
            when {
                value == t0PRKyWaHmkWJq9_2 -> paintHolder.style = PaintingStyle.Fill
                value is UHElR3khLo0p7v_2 -> {
                    paintHolder.style = PaintingStyle.Stroke
                    paintHolder.strokeWidth = value.width
                    paintHolder.strokeMiterLimit = value.miter
                    paintHolder.strokeCap = value.cap
                    paintHolder.strokeJoin = value.join
                    paintHolder.pathEffect = null
                }
            }
        }
    }

    fun setShadow(value: xT3d6OnHRQsP5O9g_2?) {
        if (value == null) return
        if (shadow != value) {
            shadow = value
            if (shadow == xT3d6OnHRQsP5O9g_2.None) {
                clearShadowLayer()
            } else {
                setShadowLayer(
                    shadow.blurRadius.let { if (it == 0f) Float.MIN_VALUE else it },
                    shadow.offset.x,
                    shadow.offset.y,
                    shadow.color.toArgb(),
                )
            }
        }
    }

    fun applyBrush(b: Xy280KuEyjnSoQatUJoA_2?, size: kqcMlVIxVFkoWo_2, alpha: Float) {
        val useAlpha = b is Xzzyf8wZ7OHT_2 && b.value != PJlGuEkZdk3NRTzXfk_2.Unspecified ||
            b is ShaderBrush && size != kqcMlVIxVFkoWo_2.Unspecified
        if (!useAlpha) {
            if (b == null) {
                paintHolder.shader = null
            }
            return
        }

        val resolvedAlpha = if (alpha.isNaN()) {
            paintHolder.alpha
        } else {
            alpha.coerceIn(0f, 1f)
        }
        b!!.applyTo(size, paintHolder, resolvedAlpha)
    }
}
