package app.flow

// Sends a resolved value on.
fun interface Emitter {
    suspend fun emit(value: Any?)
}

// Settings of one resolution.
class Options(@JvmField val emitNull: Boolean)
