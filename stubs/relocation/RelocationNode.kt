// Stand-in for Compose foundation's internal bring-into-view requester node: its layout coordinates.
package relocation

import androidx.compose.ui.layout.LayoutCoordinates

class RelocationNode {
    @JvmField var coordinates: LayoutCoordinates? = null
}
