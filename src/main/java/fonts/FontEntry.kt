package fonts

import androidx.compose.ui.text.font.DeviceFontFamilyName
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight

object FontWeights {
    val titleWeight = FontWeight.Bold
}

/** A device sans-serif font in the given weight and style (the title's font). */
fun FontEntry(weight: FontWeight, style: Int, settings: FontVariation.Settings, loadingStrategy: Int): Font =
    Font(DeviceFontFamilyName("sans-serif"), weight, FontStyle(style), settings)
