/*
 * Reads a string resource by id within the given composer's composition.
 */
package resources

import androidx.compose.ui.res.stringResource
import composition.ComposerState

object StringLoader {
    fun load(id: Int, composer: ComposerState): String = composer.call { stringResource(id) }
}
