/*
 * Crop scaling: images fill their bounds keeping aspect, with overflow cut off.
 */
package measuring

import androidx.compose.ui.layout.ContentScale

object ScaleModes {
    val imageScale = ContentScale.Crop
}
