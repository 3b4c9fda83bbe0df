/*
 * A callback that takes a result whose payload string may be null.
 */
package app.callback

fun interface ResultCallback {
    fun onResult(callbackResult: CallbackResult?)
}

class CallbackResult(@JvmField val payload: String?)
