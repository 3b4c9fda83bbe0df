// Stand-in for a sign-in client's exceptions and request error (internal, not served).
package app.platform.error

// A failed sign-in step.
open class AuthError(message: String?) : Exception(message)

// The server's answer to a failed request.
class AuthErrorDetails(@JvmField val code: Int, @JvmField val error: String?, private val message: String?) {
    fun description(): String? = message
}

// A sign-in step the server refused, with its answer.
class AuthResponseError(@JvmField val details: AuthErrorDetails) : AuthError(details.description())
