// Stand-in for the file picker library's image/video picker screen (library not served).
package com.nareshchocha.filepickerlibrary.ui.activitys

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult
import app.emoji.support.finishWithError
import app.emoji.support.finishWithResult
import app.picker.MediaPickLambda
import app.picker.MediaPermissionHelper
import com.nareshchocha.filepickerlibrary.models.PickMediaConfig
import com.nareshchocha.filepickerlibrary.models.PickMediaType
import com.nareshchocha.filepickerlibrary.utilities.FileUtils

class MediaFilePickerActivity : PickerBaseActivity() {
    val mPickMediaConfig by lazy { case(0).invoke() as PickMediaConfig? ?: PickMediaConfig(PickMediaType.ImageAndVideo) }

    override fun case(id: Int) = MediaPickLambda(this, id)

    override fun permissions() = listOf(MediaPermissionHelper.getPermissionName(MediaPermissionHelper(), mPickMediaConfig))

    override fun pickIntent(): Intent {
        val types = when (mPickMediaConfig.mPickMediaType) {
            PickMediaType.ImageOnly -> arrayOf("image/*")
            PickMediaType.VideoOnly -> arrayOf("video/*")
            PickMediaType.ImageAndVideo -> arrayOf("image/*", "video/*")
        }
        return Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
            .setType(if (types.size == 1) types[0] else "*/*").putExtra(Intent.EXTRA_MIME_TYPES, types)
    }

    override fun onPickResult(result: ActivityResult) {
        val uri = result.data?.data
        if (result.resultCode == Activity.RESULT_OK && uri != null) finishWithResult(uri, FileUtils.getRealPath(this, uri), false)
        else finishWithError(null)
    }

    fun checkPermission() = askPermissions()
}
