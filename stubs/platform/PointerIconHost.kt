// Stand-ins for Compose UI's internal pointer icon owner view and the helper that sets an icon on it.
package platform

import android.view.View
import androidx.compose.ui.input.pointer.PointerIcon
import android.view.PointerIcon as PlatformIcon

class PointerIconHost(val view: View)

class PointerIconSetter private constructor() {
    // The system icon for a built-in Compose icon; other icons get the default arrow.
    fun setIcon(view: View, icon: PointerIcon) {
        val type = when (icon) {
            PointerIcon.Crosshair -> PlatformIcon.TYPE_CROSSHAIR
            PointerIcon.Text -> PlatformIcon.TYPE_TEXT
            PointerIcon.Hand -> PlatformIcon.TYPE_HAND
            else -> PlatformIcon.TYPE_DEFAULT
        }
        val platformIcon = PlatformIcon.getSystemIcon(view.context, type)
        if (view.pointerIcon != platformIcon) view.pointerIcon = platformIcon
    }

    companion object {
        @JvmField
        val INSTANCE = PointerIconSetter()
    }
}
