/*
 * Runs onGranted at once when the permission is already held, and otherwise asks Dexter to request
 * it through a PermissionCallback.
 */
package app.permission

import android.content.Context
import android.content.pm.PackageManager
import com.karumi.dexter.Dexter

fun Context.requestPermission(
    permission: String,
    onGranted: () -> Unit,
    onDenied: () -> Unit,
) {
    val granted = checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    if (granted) {
        // Called directly, so its exceptions reach the caller rather than CrashReporter.
        onGranted()
        return
    }

    Dexter.withContext(this)
        .withPermission(permission)
        .withListener(PermissionCallback(onGranted, onDenied))
        .check()
}
