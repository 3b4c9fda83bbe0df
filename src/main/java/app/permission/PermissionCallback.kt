/*
 * Adapts two Kotlin callbacks to Dexter's single-permission listener, running onGranted or
 * onDenied when Dexter reports the outcome. Exceptions thrown by either callback are caught and
 * sent to CrashReporter instead of propagating into Dexter.
 */
package app.permission

import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

internal class PermissionCallback(
    @JvmField val onGranted: () -> Unit,
    @JvmField val onDenied: () -> Unit,
) : PermissionListener {

    override fun onPermissionDenied(response: PermissionDeniedResponse) {
        try {
            onDenied()
        } catch (e: Exception) {
            CrashReporter.report(e)
        }
    }

    override fun onPermissionGranted(response: PermissionGrantedResponse) {
        try {
            onGranted()
        } catch (e: Exception) {
            CrashReporter.report(e)
        }
    }

    override fun onPermissionRationaleShouldBeShown(
        request: PermissionRequest?,
        token: PermissionToken?,
    ) {
        // Goes straight on to the system prompt without showing any rationale; a null token skips
        // the call.
        token?.continuePermissionRequest()
    }
}
