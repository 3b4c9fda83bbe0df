/*
 * A Modifier node that forwards pre-key and key events to optional listeners, wrapping each native
 * event first.
 */
package app.keyevent

import androidx.compose.ui.Modifier
import android.view.KeyEvent

class KeyEventCallbacks : Modifier.Node(), KeyEventCallback {
  var preKeyListener: ((KeyEventWrapper) -> Boolean)? = null
  var keyListener: ((KeyEventWrapper) -> Boolean)? = null

  /**
   * With no listener set, both handlers return false, so the event is reported as not consumed.
   */
  override fun onPreKeyEvent(event: KeyEvent): Boolean =
      preKeyListener?.invoke(KeyEventWrapper(event)) ?: false

  override fun onKeyEvent(event: KeyEvent): Boolean =
      keyListener?.invoke(KeyEventWrapper(event)) ?: false
}
