package app.coroutine.suspend

import app.callback.Callback
import app.events.Listener
import app.events.Scope
import app.flow.Emitter
import app.flow.Options

// Resolves one value for a scope.
fun interface Resolver {
    suspend fun resolve(value: Any?, scope: Scope): Any?
}

// Resolves dv, passes the result through the callback, tells the listener and emits it (a null only when allowed).
suspend fun resolve(flow: Resolver, callback: Callback, listener: Listener, config: Options, dv: Any?, emitter: Emitter, scope: Scope): Any? {
    val result = callback.onValue(flow.resolve(dv, scope))
    listener.onEvent(result)
    if (result != null || config.emitNull) emitter.emit(result)
    return result
}
