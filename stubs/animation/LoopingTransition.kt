// Stand-in for Compose animation's InfiniteTransition and its animateValue steps (constructor, run(), add/remove and updateValues are internal).
package animation

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TargetBasedAnimation
import androidx.compose.animation.core.TwoWayConverter
import androidx.compose.animation.core.withInfiniteAnimationFrameNanos
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import composition.ComposerState
import composition.Effects

/** Drives its animations frame by frame for as long as it stays composed. */
class LoopingTransition(val label: String) {
    val animations = mutableStateListOf<LoopingAnimationState>()
    private var startNanos = Long.MIN_VALUE

    fun restart() { startNanos = Long.MIN_VALUE }

    fun run(composer: ComposerState, changed: Int) = Effects.runLaunchedEffect(this, {
        while (true) withInfiniteAnimationFrameNanos { now ->
            if (startNanos == Long.MIN_VALUE) startNanos = now
            animations.forEach { it.onPlayTime(now - startNanos) }
        }
    }, composer)
}

class LoopingAnimationState(
    val transition: LoopingTransition, var initialValue: Float, var targetValue: Float,
    val converter: TwoWayConverter<Float, AnimationVector1D>, var spec: AnimationSpec<Float>, val label: String
) {
    val valueState = mutableStateOf(initialValue)
    private var animation = TargetBasedAnimation(spec, converter, initialValue, targetValue)

    fun updateValues(initial: Float, target: Float, newSpec: AnimationSpec<Float>) {
        initialValue = initial; targetValue = target; spec = newSpec
        animation = TargetBasedAnimation(spec, converter, initial, target)
        // Restarts the play time of every animation in the transition, while Compose's
        // InfiniteTransition restarts only the animation whose values changed, from its next
        // frame.
        transition.restart()
    }

    fun onPlayTime(playNanos: Long) { valueState.value = animation.getValueFromNanos(playNanos) }
}

/** The SideEffect of animateValue: takes on changed start/end values. */
class AnimationValueUpdate(
    private val start: Float, private val state: LoopingAnimationState, private val end: Float,
    private val spec: AnimationSpec<Float>
) : () -> Unit {
    override fun invoke() {
        if (start != state.initialValue || end != state.targetValue) state.updateValues(start, end, spec)
    }
}

/** The DisposableEffect of animateValue: the state runs in the transition while composed. */
class AnimationRegistration(
    private val transition: LoopingTransition, private val id: Int, private val state: LoopingAnimationState
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        transition.animations.add(state)
        return scope.onDispose { transition.animations.remove(state) }
    }
}
