package app.scene

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import app.sonic.util.SonicUtils
import composition.ComposerState

/** The loading scene; content, when given, is started with the scene and hosted as a view. */
@Composable
fun SceneContent(content: Function1<*, *>? = null) =
    SonicUtils.SceneContent(content, ComposerState(currentComposer), 0, if (content == null) 1 else 0)
