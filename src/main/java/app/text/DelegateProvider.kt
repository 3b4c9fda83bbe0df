/*
 * Supplies a Compose State telling whether EmojiCompat has loaded. It returns an already-true
 * state when loading succeeded, and otherwise a false state handed to a DelegateListener
 * registered for EmojiCompat's init callbacks.
 */
package app.text

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.emoji2.text.EmojiCompat

internal class DelegateProvider {

    @JvmField
    var delegate: State<Boolean>? = null

    fun getDelegate(): State<Boolean> {
        val instance = EmojiCompat.get()
        val result: State<Boolean> = if (instance.loadState == EmojiCompat.LOAD_STATE_SUCCEEDED) {
            ReadyWaitable(true)
        } else {
            val deferred: MutableState<Boolean> =
                mutableStateOf(false, structuralEqualityPolicy())
            // Each call made before loading succeeds registers another listener with its own
            // state.
            instance.registerInitCallback(DelegateListener(deferred, this))
            deferred
        }
        return result
    }
}
