package runtime

// Compose's mutable state, read and written through `value`.
typealias ValueState = androidx.compose.runtime.MutableState<Any?>
