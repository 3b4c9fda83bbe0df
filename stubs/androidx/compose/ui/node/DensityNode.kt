// Stand-in for Compose UI's internal LayoutNode density setter (ComposeUiNode.SetDensity), no public counterpart.
package androidx.compose.ui.node

import androidx.compose.ui.unit.Density

class DensityNode(var density: Density)
