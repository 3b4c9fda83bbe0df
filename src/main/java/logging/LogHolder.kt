package logging

import android.util.Log

// Debug log whose tag is set just before each message.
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
