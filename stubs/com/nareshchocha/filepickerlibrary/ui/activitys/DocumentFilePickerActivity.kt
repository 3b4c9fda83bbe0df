// Stand-in for the file picker library's document picker screen (library not served).
package com.nareshchocha.filepickerlibrary.ui.activitys

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.activity.result.ActivityResult
import app.interop.CallbackDispatcher
import app.picker.DocumentPickLambda
import com.nareshchocha.filepickerlibrary.models.DocumentFilePickerConfig
import com.nareshchocha.filepickerlibrary.utilities.FileUtils

class DocumentFilePickerActivity : PickerBaseActivity() {
    val mDocumentFilePickerConfig by lazy { case(0).invoke() as DocumentFilePickerConfig? }

    override fun case(id: Int) = DocumentPickLambda(this, id)

    // The system document picker needs no permission from API 33.
    override fun permissions() =
        if (Build.VERSION.SDK_INT < 33) listOf(Manifest.permission.READ_EXTERNAL_STORAGE) else emptyList()

    override fun pickIntent(): Intent = Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE)
        .setType("*/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mDocumentFilePickerConfig?.allowMultiple == true)

    // CallbackDispatcher's last branch ends the screen with the picked document(s).
    override fun onPickResult(result: ActivityResult) {
        CallbackDispatcher(29, this).invoke(result)
    }

    fun checkPermission() = askPermissions()

    fun getClipDataUris(intent: Intent): ArrayList<Uri>? {
        val clipData = intent.clipData ?: return null
        return ArrayList((0 until clipData.itemCount).mapNotNull { clipData.getItemAt(it).uri })
    }

    fun getFilePathList(uris: ArrayList<Uri>, context: Context): ArrayList<String>? =
        ArrayList(uris.mapNotNull { FileUtils.getRealPath(context, it) })
}
