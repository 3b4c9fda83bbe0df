package app.web

import android.webkit.PermissionRequest

// Answers the page's permission request: 0 grants the resources it asked for, 1 denies it.
class PermissionResponder(private val request: PermissionRequest, private val id: Int) : () -> Unit {
    override fun invoke() {
        if (id == 0) request.grant(request.resources) else request.deny()
    }
}
