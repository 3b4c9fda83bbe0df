// Stand-in for androidx.core ViewCompat's UnhandledKeyEventManager (package-private there) and its views-with-listeners list.
package viewcompat

import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import app.sonic.util.SonicUtils
import java.lang.ref.WeakReference
import java.util.WeakHashMap

object ViewKeyCompat {
    @JvmField
    val viewRegistry = UnhandledKeyTracker.trackedViews

    /** Offers the key to unhandled-key listeners before the view hierarchy (before API 28 only). */
    fun dispatchBeforeHierarchy(view: View, event: KeyEvent): Boolean = SonicUtils.dispatchUnhandledKey(view, event)
}

/** Per-root state kept in a view tag: the key codes captured by a view until their release. */
class UnhandledKeyTracker {
    var listenerViews: WeakHashMap<View, Boolean>? = null
    var capturedKeys: SparseArray<WeakReference<View>>? = null
    var lastEvent: WeakReference<KeyEvent>? = null

    companion object {
        @JvmField
        val trackedViews = ArrayList<WeakReference<View>>()
    }
}
