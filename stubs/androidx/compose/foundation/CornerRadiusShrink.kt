// Stand-in for foundation's private CornerRadius.shrink (Border.kt), no public counterpart.
package androidx.compose.foundation

import androidx.compose.ui.geometry.CornerRadius
import kotlin.math.max

object CornerRadiusShrink {
    // Each radius less value, never below zero.
    fun shrink(value: Float, radius: CornerRadius) =
        CornerRadius(max(0f, radius.x - value), max(0f, radius.y - value))
}
