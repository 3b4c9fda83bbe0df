/*
 * Shared animation pieces: one easing, a Float vector converter, and a helper that makes a
 * duration-based spec repeat forever after a start offset.
 */
package animation

import androidx.compose.animation.core.DurationBasedAnimationSpec
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.InfiniteRepeatableSpec
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.StartOffset
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.infiniteRepeatable

object Easings {
    val defaultEasing = FastOutSlowInEasing
}

object Converters {
    val floatConverter = Float.VectorConverter
}

/**
 * startOffsetMillis becomes a StartOffset of the default type, which delays the start by that many
 * milliseconds.
 */
fun <T> RepeatingSpec(spec: DurationBasedAnimationSpec<T>, mode: RepeatMode, startOffsetMillis: Int): InfiniteRepeatableSpec<T> =
    infiniteRepeatable(spec, mode, StartOffset(startOffsetMillis))
