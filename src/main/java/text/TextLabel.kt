/*
 * Forwards a compiled call of Material's Text through the composer, turning the raw argument list
 * back into Text's parameters. The defaults mask is consulted only for overflow, softWrap,
 * maxLines and minLines, choosing between the passed value and Text's own default. Letter spacing
 * and line height arrive as packed Longs and are unpacked into TextUnits. A null style falls back
 * to the current LocalTextStyle.
 */
package text

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import composition.ComposerState

object TextLabel {
    /**
     * Material's Text with its compiled arguments: bit i of defaults set means parameter i takes its default;
     * letterSpacing/lineHeight are packed TextUnits, overflow a TextOverflow value.
     */
    fun show(
        text: String, modifier: Modifier, color: Color, fontSize: TextUnit, fontStyle: FontStyle?,
        fontWeight: FontWeight?, fontFamily: FontFamily?, letterSpacing: Long, textDecoration: TextDecoration?,
        textAlign: TextAlign?, lineHeight: Long, overflow: Int, softWrap: Boolean, maxLines: Int, minLines: Int,
        onTextLayout: ((TextLayoutResult) -> Unit)?, style: TextStyle?, composer: ComposerState,
        changed: Int, changed1: Int, defaults: Int
    ) {
        // The infix and binds tighter than ==, so this reads (defaults and (1 shl i)) == 0.
        // Example: defaults 0x1800 sets bits 11 and 12, so overflow becomes Clip and softWrap
        // true, while maxLines and minLines keep the passed values.
        fun given(i: Int) = defaults and (1 shl i) == 0
        composer.call {
            Text(
                text, modifier, color, fontSize = fontSize, fontStyle = fontStyle, fontWeight = fontWeight,
                fontFamily = fontFamily, letterSpacing = unitOf(letterSpacing), textDecoration = textDecoration,
                textAlign = textAlign, lineHeight = unitOf(lineHeight),
                overflow = if (given(11)) overflows[overflow - 1] else TextOverflow.Clip,
                softWrap = if (given(12)) softWrap else true, maxLines = if (given(13)) maxLines else Int.MAX_VALUE,
                minLines = if (given(14)) minLines else 1, onTextLayout = onTextLayout,
                style = style ?: LocalTextStyle.current
            )
        }
    }

    /**
     * Indexed by overflow minus one, so overflow 1 gives Clip and 2 gives Ellipsis. The passed
     * value must be 1 to 5 whenever bit 11 is clear.
     */
    private val overflows = listOf(
        TextOverflow.Clip, TextOverflow.Ellipsis, TextOverflow.Visible, TextOverflow.StartEllipsis, TextOverflow.MiddleEllipsis
    )

    // A packed TextUnit: unit type in bits 32-39 (1 sp, 2 em, 0 unspecified), the float value in the low 32 bits.
    private fun unitOf(packed: Long): TextUnit = Float.fromBits(packed.toInt()).let {
        // Example: packed 0x141600000 has 0x1 in bits 32-39 and low bits 0x41600000, which is
        // 14.0f, giving 14.sp.
        when (packed and 0xFF00000000L) { 0x100000000L -> it.sp; 0x200000000L -> it.em; else -> TextUnit.Unspecified }
    }
}
