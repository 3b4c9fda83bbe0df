package app.text

import android.graphics.Paint
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.style.TextDecoration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DecoratedTextPaintTest {
    @Test
    fun appliesDecorationStrokeShadowAndBrush() {
        val paint = DecoratedTextPaint(2f)
        paint.setTextDecoration(TextDecoration.Underline + TextDecoration.LineThrough)
        assertTrue(paint.isUnderlineText && paint.isStrikeThruText)

        paint.setDrawStyle(Stroke(width = 3f, miter = 5f, cap = StrokeCap.Round, join = StrokeJoin.Bevel))
        assertEquals(Paint.Style.STROKE, paint.style)
        assertEquals(3f, paint.strokeWidth, 0f)
        assertEquals(5f, paint.strokeMiter, 0f)
        assertEquals(Paint.Cap.ROUND, paint.strokeCap)
        assertEquals(Paint.Join.BEVEL, paint.strokeJoin)

        // a zero blur still draws the shadow, with the smallest radius
        paint.setShadow(Shadow(Color.Red, Offset(1f, 2f), 0f))
        assertEquals(Float.MIN_VALUE, paint.shadowLayerRadius, 0f)
        assertEquals(2f, paint.shadowLayerDy, 0f)
        assertEquals(Color.Red.toArgb(), paint.shadowLayerColor)

        // a solid colour applies with the alpha clamped to 1
        paint.applyBrush(SolidColor(Color.Blue), Size.Unspecified, 3f)
        assertEquals(Color.Blue.toArgb(), paint.color)
        paint.applyBrush(SolidColor(Color.Blue), Size.Unspecified, 0.5f)
        assertEquals(0x80, paint.alpha)
    }
}
