package interop

import android.content.Context
import android.view.View
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.viewinterop.NoOpUpdate
import composition.ComposerState

object ViewHosting {
    /** Hosts the factory's Android view in the composition (Compose's AndroidView); null arguments take its defaults. */
    @Suppress("UNCHECKED_CAST")
    fun hostView(
        factory: Function1<*, *>, modifier: Modifier?, update: ((View) -> Unit)?,
        composer: ComposerState, changed: Int, defaults: Int
    ) = composer.call { AndroidView(factory as (Context) -> View, modifier ?: Modifier, update ?: NoOpUpdate) }
}
