package state

// Compose's mutable state: the page screen's holders (the cache session, the WebView) are read and written through `value`.
typealias SonicSessionHolder<T> = androidx.compose.runtime.MutableState<T>
