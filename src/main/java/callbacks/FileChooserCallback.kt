/*
 * Handles the page's file-input request: stores the WebView's callback in the handler, then
 * launches a pop-up offering four choices (photo capture, video capture, image-and-video gallery,
 * documents) through the screen's activity-result launcher. The chosen files arrive at that
 * launcher rather than here, so the stored callback is the only way back to the page.
 */
package callbacks

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import com.nar.farmblas.R
import com.nareshchocha.filepickerlibrary.models.DocumentFilePickerConfig
import com.nareshchocha.filepickerlibrary.models.ImageCaptureConfig
import com.nareshchocha.filepickerlibrary.models.PickMediaConfig
import com.nareshchocha.filepickerlibrary.models.PickMediaType
import com.nareshchocha.filepickerlibrary.models.PickerData
import com.nareshchocha.filepickerlibrary.models.VideoCaptureConfig
import com.nareshchocha.filepickerlibrary.ui.activitys.DocumentFilePickerActivity
import com.nareshchocha.filepickerlibrary.ui.activitys.ImageCaptureActivity
import com.nareshchocha.filepickerlibrary.ui.activitys.MediaFilePickerActivity
import com.nareshchocha.filepickerlibrary.ui.activitys.PopUpActivity
import com.nareshchocha.filepickerlibrary.ui.activitys.VideoCaptureActivity
import web.FileChooserHandler

// The page's file input: keeps its callback in the holder and opens the picker pop-up through the screen's
// launcher, whose result CallbackDispatcher 27 hands to the callback. id is the merged lambda's case (3).
class FileChooserCallback(
    private val handler: FileChooserHandler,
    private val launcher: SessionCallback,
    private val context: Context,
    private val id: Int
) : (ValueCallback<Array<Uri>>?) -> Unit {

    override fun invoke(callback: ValueCallback<Array<Uri>>?) {
        // Stored before launching so the result handler can find it; a null callback is stored too
        // and replaces any earlier one.
        handler.filePathCallback.value = callback
        val intents = listOf(
            Intent(context, ImageCaptureActivity::class.java).putExtra("IMAGE_CAPTURE", ImageCaptureConfig(null)),
            Intent(context, VideoCaptureActivity::class.java).putExtra("VIDEO_CAPTURE", VideoCaptureConfig(null)),
            Intent(context, MediaFilePickerActivity::class.java).putExtra("PICK_MEDIA", PickMediaConfig(PickMediaType.ImageAndVideo)),
            Intent(context, DocumentFilePickerActivity::class.java).putExtra("PICK_DOCUMENT", DocumentFilePickerConfig(false))
        )
        // The labels map from string resources in the same order as the intents, so the i-th title
        // describes the i-th intent; reordering one list without the other mislabels the choices.
        val data = PickerData(null, listOf(R.string.picker_camera, R.string.picker_video, R.string.picker_gallery, R.string.picker_files).map(context::getString), intents)
        launcher.launch(Intent(context, PopUpActivity::class.java).putExtra("PICKER_DATA", data))
    }
}
