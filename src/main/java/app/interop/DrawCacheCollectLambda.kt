/*
 * Builds a suspend block that ends a drag by emitting a stop event, wrapping the given start
 * event, into the owner's flow.
 */
package app.interop

import androidx.compose.foundation.interaction.DragInteraction.Stop as EndEvent
import androidx.compose.foundation.interaction.DragInteraction.Start as StartEvent
import kotlinx.coroutines.CoroutineScope as LaunchScope

internal fun drawCacheCollectLambda(owner: EventOwner, value: StartEvent): suspend LaunchScope.() -> Unit = {
    owner.flow.emit(EndEvent(value))
}
