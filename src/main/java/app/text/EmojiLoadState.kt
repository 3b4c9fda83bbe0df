package app.text

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.emoji2.text.EmojiCompat

// A load state that is already known and never changes.
internal class ReadyWaitable(override val value: Boolean) : State<Boolean>

// Turns the waiting state true once the emoji font is loaded; afterwards the provider answers at once.
internal class DelegateListener(
    private val state: MutableState<Boolean>,
    private val provider: DelegateProvider,
) : EmojiCompat.InitCallback() {
    override fun onInitialized() {
        state.value = true
        provider.delegate = ReadyWaitable(true)
    }

    override fun onFailed(throwable: Throwable?) {
        provider.delegate = ReadyWaitable(false)
    }
}
