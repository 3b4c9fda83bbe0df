package callbacks

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher

// The page screen's activity-result launcher that starts the file picker.
typealias SessionCallback = ActivityResultLauncher<Intent>
