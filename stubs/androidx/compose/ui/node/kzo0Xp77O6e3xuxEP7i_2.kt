// Stand-in for Compose UI's internal LayoutNode density setter (ComposeUiNode.SetDensity), no public counterpart.
package androidx.compose.ui.node

import androidx.compose.ui.unit.Density

class kzo0Xp77O6e3xuxEP7i_2(var density: Density) {
    fun KFzVdZDbWd25(value: Density) {
        density = value
    }
}
