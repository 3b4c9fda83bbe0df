/*
 * Effect helpers for compiled bodies, each wrapping Compose's SideEffect, DisposableEffect or
 * LaunchedEffect and running it through ComposerState.call.
 */
package composition

import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import kotlinx.coroutines.CoroutineScope

/** The effect calls of compiled bodies, run by Compose's own effect composables. */
object Effects {
    fun runSideEffect(effect: () -> Unit, composer: ComposerState) = composer.call { SideEffect(effect) }

    fun runDisposableEffect(
        key: Any?, effect: DisposableEffectScope.() -> DisposableEffectResult, composer: ComposerState
    ) = composer.call { DisposableEffect(key, effect) }

    /**
     * Compose restarts the block whenever key changes between recompositions and cancels it when
     * the call leaves the composition.
     */
    fun runLaunchedEffect(key: Any?, block: suspend CoroutineScope.() -> Unit, composer: ComposerState) =
        composer.call { LaunchedEffect(key, block) }
}
