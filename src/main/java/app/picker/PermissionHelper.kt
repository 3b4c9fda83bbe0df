/*
 * Builds the list of permissions the app should request: write access to external storage on API
 * 29 and below, plus camera only when the app's own manifest requests it.
 */
package app.picker

import android.Manifest
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import ui.compat.ApiCompat

class PermissionHelper {

    companion object {
        @JvmStatic
        fun getRequiredPermissions(
            permissionHelper: PermissionHelper,
            context: Context
        ): ArrayList<String> {
            // The list starts empty, so on API 30 and above, with no camera entry in the manifest,
            // the result is an empty list.
            return arrayListOf<String>().apply {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }

                //check for permissions available in manifest
                @Suppress("DEPRECATION")
                val packageInfo: PackageInfo =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        context.packageManager.getPackageInfo(
                            context.packageName,
                            ApiCompat.getPackageInfoFlags()
                        )
                    } else {
                        context.packageManager
                            .getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
                    }
                // A manifest with no requested permissions leaves this array null, and the !! then
                // throws; inside apply, contains checks the array while add still goes to the
                // outer list.
                packageInfo.requestedPermissions!!
                    .apply {
                        if (contains(Manifest.permission.CAMERA)) {
                            add(Manifest.permission.CAMERA)
                        }
                    }
            }
        }
    }
}
