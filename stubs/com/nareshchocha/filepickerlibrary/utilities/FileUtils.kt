// Stand-in for the file picker library's FileUtils (com.nareshchocha.filepickerlibrary, not served by any registry).
package com.nareshchocha.filepickerlibrary.utilities

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

object FileUtils {
    // The file path behind a Uri: a file Uri's own path, else the provider's data column, else null.
    @JvmStatic
    fun getRealPath(context: Context, uri: Uri): String? {
        if (uri.scheme == "file") return uri.path
        return runCatching {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            }
        }.getOrNull()
    }
}
