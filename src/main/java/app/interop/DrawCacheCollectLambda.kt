package app.interop

import coroutines.LaunchScope
import events.EndEvent
import events.StartEvent

/**
 * Wraps the start event in an EndEvent before emitting it to the owner's flow.
 */
internal fun drawCacheCollectLambda(owner: EventOwner, value: StartEvent): suspend LaunchScope.() -> Unit = {
    owner.flow.collect(EndEvent(value))
}
