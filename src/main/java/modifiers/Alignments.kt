package modifiers

import androidx.compose.ui.Alignment

/** Where the scene puts its parts: content from the top start, the title centred, the lower plane at the bottom. */
object Alignments {
    val baseAlignment = Alignment.TopStart
    val titleAlignment = Alignment.Center
    val planeAlignment = Alignment.BottomStart
}
