package app.interop

import coroutines.LaunchScope
import events.StartEvent

/**
 * When launched, emits the start event itself, unwrapped, into the owner's flow.
 */
internal fun flowCollectLambda(owner: EventOwner, value: StartEvent): suspend LaunchScope.() -> Unit = {
    owner.flow.collect(value)
}
