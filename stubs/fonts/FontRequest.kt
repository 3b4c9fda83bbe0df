// Stand-in for Compose text's internal TypefaceRequest (no public counterpart).
package fonts

import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight

data class FontRequest(
    val fontFamily: FontFamily?, val weight: FontWeight, val style: FontStyle,
    val synthesis: FontSynthesis, val cacheKey: Any?
)
