/*
 * Builds a suspend block that emits the given drag start event into the owner's flow.
 */
package app.interop

import androidx.compose.foundation.interaction.DragInteraction.Start as StartEvent
import kotlinx.coroutines.CoroutineScope as LaunchScope

internal fun flowCollectLambda(owner: EventOwner, value: StartEvent): suspend LaunchScope.() -> Unit = {
    owner.flow.emit(value)
}
