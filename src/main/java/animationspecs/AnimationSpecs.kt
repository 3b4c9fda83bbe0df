/*
 * Builds Float tween specs with a given duration and easing and no start delay.
 */
package animationspecs

import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween

object AnimationSpecs {
    fun tweenOf(durationMillis: Int, easing: Easing): TweenSpec<Float> = tween(durationMillis, 0, easing)
}
