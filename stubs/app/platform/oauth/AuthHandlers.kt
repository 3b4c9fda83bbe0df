// Stand-in for a sign-in client's login request and its web/native login handlers (internal, not served).
package app.platform.oauth

import android.os.Bundle
import app.platform.error.AuthError
import app.platform.error.AuthErrorDetails
import app.platform.error.AuthResponseError

// One sign-in attempt; `outcome` holds the answer, `failure` the reason it failed.
class AuthRequest {
    @JvmField var outcome: Bundle? = null
    @JvmField var failure: String? = null
}

// Exchanges the code the login page returned, then completes the request.
open class TokenHandler {
    open fun exchange(data: Bundle, request: AuthRequest) {
        if (data.getString("code").isNullOrEmpty()) throw AuthError("No code in the login result")
    }

    open fun finish(request: AuthRequest, data: Bundle?, error: AuthError?) {
        request.outcome = data
        request.failure = error?.message
    }
}

// Handles the result an installed sign-in app sent back.
open class LoginHandler {
    open fun prepare(data: Bundle, request: AuthRequest) {
        val code = data.getInt("error_code")
        if (code != 0) throw AuthResponseError(AuthErrorDetails(code, data.getString("error_type"), data.getString("error_message")))
    }

    open fun complete(data: Bundle, request: AuthRequest) {
        request.outcome = data
    }

    open fun fail(request: AuthRequest, error: String?, description: String?, code: String?) {
        request.failure = listOfNotNull(error, description, code).joinToString(": ")
    }
}
