package web

import androidx.compose.runtime.mutableLongStateOf

// Back-press state of the page screen: when back was last pressed, as Compose state.
class WebBackHandler {
    @JvmField val lastBackPressTime = mutableLongStateOf(0L)
}
