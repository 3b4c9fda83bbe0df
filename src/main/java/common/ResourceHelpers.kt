/*
 * Compose resource and Image calls packaged for compiled bodies; each composable runs through
 * ComposerState.call, while sp is a plain conversion.
 */
package common

import androidx.compose.foundation.Image
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.DefaultAlpha
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import composition.ComposerState

object ResourceHelpers {
    fun painterFor(id: Int, composer: ComposerState): Painter = composer.call { painterResource(id) }

    fun spOf(value: Int): TextUnit = value.sp

    /** Compose's Image; bit i of defaults set means parameter i takes its default. */
    fun image(
        painter: Painter, description: String?, modifier: Modifier, alignment: Alignment?, scale: ContentScale,
        alpha: Float, colorFilter: ColorFilter?, composer: ComposerState, changed: Int, defaults: Int
    ) = composer.call {
        // Only bit 5 (mask 32, the alpha parameter) of defaults is read: e.g. defaults = 32 uses
        // DefaultAlpha whatever alpha holds; a null alignment becomes Center, and changed is
        // ignored.
        Image(
            painter, description, modifier, alignment ?: Alignment.Center, scale,
            if (defaults and 32 != 0) DefaultAlpha else alpha, colorFilter
        )
    }
}
