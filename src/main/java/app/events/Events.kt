package app.events

import kotlinx.coroutines.CoroutineScope

// Told of each resolved value.
fun interface Listener {
    fun onEvent(value: Any?)
}

// The coroutine scope a resolution runs in.
class Scope(@JvmField val coroutineScope: CoroutineScope)
