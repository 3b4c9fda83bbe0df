// Stand-in for Compose UI's private ComposedModifier and its all { it !is ComposedModifier } check.
package modifiers

import androidx.compose.ui.Modifier

/** A modifier element composed at materialization by factory, a compiled @Composable Modifier.() -> Modifier. */
class ComposedElement(val factory: Function3<*, *, *, *>) : Modifier.Element

object ModifierChecks {
    val isNotComposed: (Modifier.Element) -> Boolean = { it !is ComposedElement }
}
