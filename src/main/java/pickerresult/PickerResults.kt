/*
 * Forwards each picker outcome to the matching activity extension: one result, several results or
 * an error.
 */
package pickerresult

import android.app.Activity
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import app.emoji.support.finishWithError
import app.emoji.support.finishWithResult
import app.emoji.support.finishWithResults

// The picker result calls under the names CallbackDispatcher uses; the work is EmojiUtils.kt's.
object PickerResults {
    /**
     * grantWrite is passed through unchanged; uri and path may be null.
     */
    fun setSingleResult(activity: AppCompatActivity, uri: Uri?, path: String?, grantWrite: Boolean) =
        activity.finishWithResult(uri, path, grantWrite)

    /**
     * The two lists are handed over as given, nulls included.
     */
    fun setMultipleResult(activity: AppCompatActivity, uris: ArrayList<Uri>?, paths: ArrayList<String>?) =
        activity.finishWithResults(uris, paths)

    fun setErrorResult(activity: Activity, message: String?) = activity.finishWithError(message)
}
