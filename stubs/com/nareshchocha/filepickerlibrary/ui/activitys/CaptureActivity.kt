// Stand-in for the file picker library's camera screens (library not served).
package com.nareshchocha.filepickerlibrary.ui.activitys

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.ActivityResult
import app.emoji.support.finishWithError
import app.emoji.support.finishWithResult
import app.picker.ImageCaptureLambda
import app.picker.PermissionHelper
import app.picker.VideoCaptureLambda
import com.nareshchocha.filepickerlibrary.models.ImageCaptureConfig
import com.nareshchocha.filepickerlibrary.models.VideoCaptureConfig
import com.nareshchocha.filepickerlibrary.utilities.FileUtils

// The camera writes into a new media item; its Uri comes back as the result.
abstract class CaptureActivity(private val action: String, private val collection: Uri) : PickerBaseActivity() {
    abstract val fileName: String?
    private var outputUri: Uri? = null

    override fun permissions(): List<String> = PermissionHelper.getRequiredPermissions(PermissionHelper(), this)

    override fun pickIntent(): Intent {
        val values = ContentValues().apply { fileName?.let { put(MediaStore.MediaColumns.DISPLAY_NAME, it) } }
        outputUri = contentResolver.insert(collection, values)
        return Intent(action).putExtra(MediaStore.EXTRA_OUTPUT, outputUri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    }

    override fun onPickResult(result: ActivityResult) {
        val uri = outputUri
        if (result.resultCode == Activity.RESULT_OK && uri != null) finishWithResult(uri, FileUtils.getRealPath(this, uri), true)
        else finishWithError(null)
    }

    fun getPermission() = askPermissions()
}

class ImageCaptureActivity : CaptureActivity(MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.Images.Media.EXTERNAL_CONTENT_URI) {
    val mImageCaptureConfig by lazy { case(0).invoke() as ImageCaptureConfig? }
    override val fileName get() = mImageCaptureConfig?.fileName

    override fun case(id: Int) = ImageCaptureLambda(this, id)
}

class VideoCaptureActivity : CaptureActivity(MediaStore.ACTION_VIDEO_CAPTURE, MediaStore.Video.Media.EXTERNAL_CONTENT_URI) {
    val mVideoCaptureConfig by lazy { case(0).invoke() as VideoCaptureConfig? }
    override val fileName get() = mVideoCaptureConfig?.fileName

    override fun case(id: Int) = VideoCaptureLambda(this, id)
}
