package scene

import androidx.compose.runtime.Composer
import app.sonic.util.SonicUtils
import composition.ComposerState

/** The scene's restart block: composes SceneContent again with the same arguments. */
class SceneRestart(private val onEvent: Function1<*, *>?, private val changed: Int, private val defaults: Int) :
    (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, force: Int) =
        SonicUtils.SceneContent(onEvent, ComposerState(composer), changed or 1, defaults)
}
