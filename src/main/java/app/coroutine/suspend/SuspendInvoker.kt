package app.coroutine.suspend

import app.callback.Callback
import app.events.Listener
import app.events.Scope
import app.flow.Emitter
import app.flow.Options
import app.ref.Slot

/**
 * Reads the current values held by the slots and resolves them with [flow].
 */
suspend fun invokeSuspend(flow: Resolver, stream: Slot, force: Slot, config: Options, dv: Any?, ctx: Slot, scope: Scope): Any? = resolve(flow, stream.value as Callback, force.value as Listener, config, dv, ctx.value as Emitter, scope)
