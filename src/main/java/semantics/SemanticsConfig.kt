package semantics

import androidx.compose.ui.semantics.SemanticsConfiguration

// Compose's SemanticsConfiguration under the name its callers use.
typealias SemanticsConfig = SemanticsConfiguration
