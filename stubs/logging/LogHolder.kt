// Stand-in for the picker library's Timber logging (Timber is not served): a tag, then a debug line.
package logging

import android.util.Log

object LogHolder {
    @JvmField
    val TREE = Tree()

    class Tree {
        private var nextTag: String? = null

        fun tag(tag: String) {
            nextTag = tag
        }

        fun debug(message: String) {
            Log.d(nextTag ?: "LogHolder", message)
            nextTag = null
        }
    }
}
