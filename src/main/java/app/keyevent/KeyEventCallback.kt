/*
 * Lets key-input nodes handle android.view.KeyEvent directly; the Compose overrides unwrap
 * nativeKeyEvent and return the handler's answer.
 */
package app.keyevent

import android.view.KeyEvent
import androidx.compose.ui.input.key.KeyInputModifierNode
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent

/** A key-input modifier node whose callbacks take the platform KeyEvent. */
interface KeyEventCallback : KeyInputModifierNode {
    /**
     * Returning true consumes the event.
     */
    fun onPreKeyEvent(event: KeyEvent): Boolean
    fun onKeyEvent(event: KeyEvent): Boolean

    override fun onPreKeyEvent(event: ComposeKeyEvent): Boolean = onPreKeyEvent(event.nativeKeyEvent)
    override fun onKeyEvent(event: ComposeKeyEvent): Boolean = onKeyEvent(event.nativeKeyEvent)
}
