/*
 * Data-class wrapper around a native KeyEvent, with a shortened toString.
 */
package app.keyevent

import android.view.KeyEvent

data class KeyEventWrapper(val nativeKeyEvent: KeyEvent) {
    override fun toString(): String = "KeyEvent(nativeKeyEvent=$nativeKeyEvent)"
}
