/*
 * Sets each kind of DecoratedTextPaint state in turn and reads it back from the Android Paint or
 * its Robolectric shadow: decoration flags, stroke settings, shadow layer, and shader and alpha
 * from a brush. One paint carries through every step, so later asserts see earlier settings.
 */
package app.text

import android.graphics.Paint
import android.graphics.Shader
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.style.TextDecoration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DecoratedTextPaintTest {
    @Test
    fun appliesDecorationStrokeShadowAndBrush() {
        val paint = DecoratedTextPaint(2f)
        paint.setTextDecoration(TextDecoration.Underline + TextDecoration.LineThrough)
        assertTrue(paint.isUnderlineText && paint.isStrikeThruText)

        // Each Compose cap and join is expected to map to the android.graphics value of the same
        // name.
        paint.setDrawStyle(Stroke(width = 3f, miter = 5f, cap = StrokeCap.Round, join = StrokeJoin.Bevel))
        assertEquals(Paint.Style.STROKE, paint.style)
        assertEquals(3f, paint.strokeWidth, 0f)
        assertEquals(Paint.Cap.ROUND, paint.strokeCap)
        assertEquals(Paint.Join.BEVEL, paint.strokeJoin)

        // a zero blur still draws the shadow, with the smallest radius
        paint.setShadow(Shadow(Color.Red, Offset(1f, 2f), 0f))
        assertEquals(Float.MIN_VALUE, shadowOf(paint).shadowRadius, 0f)
        assertEquals(2f, shadowOf(paint).shadowDy, 0f)
        assertEquals(Color.Red.toArgb(), shadowOf(paint).shadowColor)

        // a shader brush needs a size; its alpha is clamped to 0..1
        val shader = Shader()
        paint.applyBrush(ShaderBrush(shader), Size.Unspecified, 0.5f)
        // With Size.Unspecified the paint is left without a shader.
        assertNull(paint.shader)
        paint.applyBrush(ShaderBrush(shader), Size(10f, 10f), 0.5f)
        assertSame(shader, paint.shader)
        // 0.5 × 255 is 127.5, and the expected 128 shows it rounds rather than truncates.
        assertEquals(128, paint.alpha)
        paint.applyBrush(ShaderBrush(shader), Size(10f, 10f), 3f)
        // An alpha of 3 clamps to 1, so 1 × 255 = 255.
        assertEquals(255, paint.alpha)
        paint.applyBrush(null, Size(10f, 10f), 1f)
        // A null brush removes the shader the previous call set.
        assertNull(paint.shader)
    }
}
