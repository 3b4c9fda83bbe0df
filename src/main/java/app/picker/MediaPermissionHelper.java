/*
 * Chooses the runtime read permission a media picker should request, based on the device API level
 * and, from API 33, the configured media type.
 */
package app.picker;

import android.os.Build;

import com.nareshchocha.filepickerlibrary.models.PickMediaConfig;
import com.nareshchocha.filepickerlibrary.models.PickMediaType;

public final class MediaPermissionHelper {

    // Read permission to request for the configured media type on this API level
    public static final String getPermissionName(MediaPermissionHelper mediaPermissionHelper, PickMediaConfig pickMediaConfig) {
        // From API 33 media read access is granted per type rather than through one storage
        // permission.
        if (Build.VERSION.SDK_INT >= 33) {
            if (pickMediaConfig.getMPickMediaType() == PickMediaType.ImageOnly) {
                return "android.permission.READ_MEDIA_IMAGES";
            }
            // Every type except ImageOnly maps to the video permission.
            return "android.permission.READ_MEDIA_VIDEO";
        }
        return "android.permission.READ_EXTERNAL_STORAGE";
    }
}
