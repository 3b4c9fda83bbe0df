/*
 * Runs the file picker's screens under Robolectric. Each test starts a screen with its config
 * extra, answers the system intent it launched, and checks the result intent, flags and error text
 * it finishes with. Permissions are granted up front through the shadow application. One test
 * changes Build.VERSION.SDK_INT by reflection, and resetSdk puts it back to 35 after each test, so
 * later tests run at that level.
 */
package app.picker

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.os.Parcelable
import android.provider.MediaStore
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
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
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class PickerScreensTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun resetSdk() = ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)

    /**
     * Permissions are granted before setup(), so they are already in place while the activity is
     * created and launches its picker.
     */
    private fun <T : Activity> start(cls: Class<T>, key: String, value: Parcelable, vararg granted: String): T {
        shadowOf(app).grantPermissions(*granted)
        return Robolectric.buildActivity(cls, Intent(app, cls).putExtra(key, value)).setup().get()
    }

    // Answers the picker the screen started and returns the screen's own result.
    private fun answer(activity: Activity, code: Int, data: Intent?): Intent? {
        // Takes the launched intent off the queue, then delivers the code and data as if that
        // picker had returned them.
        val started = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(started.intent, code, data)
        // Idling runs any posted work before isFinishing is checked, and the screen's own result
        // is read after it finishes.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        return shadowOf(activity).resultIntent
    }

    @Test
    fun popUpListsItsChoicesAndPassesOnThePickedResult() {
        val intents = listOf(Intent(app, DocumentFilePickerActivity::class.java), Intent(app, ImageCaptureActivity::class.java))
        // The two labels are paired by position with the two intents.
        val activity = start(PopUpActivity::class.java, "PICKER_DATA", PickerData("Pick", listOf("Files", "Camera"), intents))
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvItems)!!
        // A manual measure and layout create the list's item views, so their texts can be read.
        list.measure(0, 0); list.layout(0, 0, 500, 1000)
        assertEquals(listOf("Files", "Camera"), (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() })

        // Clicking the second item, Camera, starts the second intent for a result.
        list.getChildAt(1).performClick()
        assertEquals(ImageCaptureActivity::class.java.name, shadowOf(activity).peekNextStartedActivityForResult().intent.component?.className)
        val uri = Uri.parse("content://media/1")
        // The picked URI is passed on unchanged as the data of the screen's own result.
        assertEquals(uri, answer(activity, Activity.RESULT_OK, Intent().setData(uri))!!.data)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun documentPickOfSeveralFilesReturnsThemAll() {
        // true allows several files, which the EXTRA_ALLOW_MULTIPLE check below confirms.
        val activity = start(DocumentFilePickerActivity::class.java, "PICK_DOCUMENT", DocumentFilePickerConfig(true))
        val picker = shadowOf(activity).peekNextStartedActivityForResult().intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.action)
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))
        // The picker's answer carries both files in ClipData and also sets the first one as data.
        val clip = ClipData.newRawUri("files", Uri.parse("file:///sdcard/a.pdf")).apply { addItem(ClipData.Item(Uri.parse("file:///sdcard/b.txt"))) }
        val result = answer(activity, Activity.RESULT_OK, Intent().setData(Uri.parse("file:///sdcard/a.pdf")).apply { clipData = clip })!!
        assertEquals(2, result.clipData!!.itemCount)
        // The file URIs come back as plain paths, in order, under FILE_PATH_LIST.
        assertEquals(arrayListOf("/sdcard/a.pdf", "/sdcard/b.txt"), result.getStringArrayListExtra("FILE_PATH_LIST"))
    }

    @Test
    fun documentPickCancelledEndsWithThePickError() {
        val activity = start(DocumentFilePickerActivity::class.java, "PICK_DOCUMENT", DocumentFilePickerConfig(false))
        // A cancelled pick with no data still ends the screen, with RESULT_CANCELED and the
        // document error text under ERROR.
        val result = answer(activity, Activity.RESULT_CANCELED, null)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertEquals(app.getString(R.string.err_document_pick_error), result!!.getStringExtra("ERROR"))
    }

    @Test
    fun mediaPickWithPermissionReturnsTheUriWithReadGrantOnly() {
        val activity = start(MediaFilePickerActivity::class.java, "PICK_MEDIA", PickMediaConfig(PickMediaType.ImageOnly), Manifest.permission.READ_MEDIA_IMAGES)
        assertEquals("image/*", shadowOf(activity).peekNextStartedActivityForResult().intent.type)
        val uri = Uri.parse("file:///sdcard/p.jpg")
        val result = answer(activity, Activity.RESULT_OK, Intent().setData(uri))!!
        assertEquals(uri, result.data)
        assertEquals("/sdcard/p.jpg", result.getStringExtra("FILE_PATH"))
        // Media results carry exactly the read grant flag and nothing else.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, result.flags)
    }

    @Test
    fun captureWithPermissionReturnsTheCameraOutputWithWriteGrant() {
        val activity = start(ImageCaptureActivity::class.java, "IMAGE_CAPTURE", ImageCaptureConfig("shot.jpg"), Manifest.permission.CAMERA)
        val camera = shadowOf(activity).peekNextStartedActivityForResult().intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // The output URI the camera is told to write to comes back as the result data, even though
        // the camera answered with no data.
        val output = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        val result = answer(activity, Activity.RESULT_OK, null)!!
        assertEquals(output, result.data)
        // Capture results carry both read and write grant flags.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION, result.flags)
    }

    @Test
    fun deniedPermissionOffersSettingsThenEndsWithThePermissionError() {
        // Nothing is granted, so the screen requests CAMERA on start.
        val activity = start(VideoCaptureActivity::class.java, "VIDEO_CAPTURE", VideoCaptureConfig(null))
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        // -1 is PackageManager.PERMISSION_DENIED; the denial brings up the dialog read below.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(-1))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The positive button opens this app's details settings screen for a result, leaving the
        // screen open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).peekNextStartedActivityForResult().intent.action)

        // The negative button ends the screen cancelled, with the permission error text under
        // ERROR.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertEquals(app.getString(R.string.err_permission_result), shadowOf(activity).resultIntent.getStringExtra("ERROR"))
    }

    @Test
    fun permissionsFollowApiLevelAndManifest() {
        // At SDK 35, capture needs only CAMERA, and image-and-video picking names
        // READ_MEDIA_VIDEO.
        assertEquals(listOf(Manifest.permission.CAMERA), PermissionHelper.getRequiredPermissions(PermissionHelper(), app))
        assertEquals(Manifest.permission.READ_MEDIA_VIDEO, MediaPermissionHelper.getPermissionName(MediaPermissionHelper(), PickMediaConfig(PickMediaType.ImageAndVideo)))
        // At SDK 29, capture also needs WRITE_EXTERNAL_STORAGE, listed first, and media reads use
        // READ_EXTERNAL_STORAGE.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 29)
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), PermissionHelper.getRequiredPermissions(PermissionHelper(), app))
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, MediaPermissionHelper.getPermissionName(MediaPermissionHelper(), PickMediaConfig(PickMediaType.ImageOnly)))
    }
}
