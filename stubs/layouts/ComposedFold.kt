// Stand-in for the fold step of Compose UI's Composer.materialize (it works on the private ComposedModifier).
package layouts

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.sonic.util.SonicUtils
import composition.ComposerState
import modifiers.ComposedElement

/** Folds a modifier chain, replacing each composed element by the modifier its factory composes. */
class ComposedFold(private val id: Int, private val composer: ComposerState) : (Modifier, Modifier.Element) -> Modifier {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(acc: Modifier, element: Modifier.Element): Modifier = acc.then(
        if (element is ComposedElement) {
            val factory = element.factory as (Modifier, Composer, Int) -> Modifier
            SonicUtils.materializeModifier(composer, factory(Modifier, composer.composer, 0))
        } else element
    )
}
