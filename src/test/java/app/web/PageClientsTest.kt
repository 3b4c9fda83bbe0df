/*
 * Checks the page's WebView clients under Robolectric: SonicWebViewClient turning a mail link into
 * a chooser, FileChooserChromeClient answering a camera request both from a granted permission and
 * through Dexter's permission activity, and the chrome client TextContent installs passing a
 * picked file, or nothing, to the page. What each client did is read back from shadows of the
 * activity, the application and the WebView.
 */
package app.web

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.webkit.PermissionRequest
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.content.TextContent
import com.karumi.dexter.DexterActivity
import com.nareshchocha.filepickerlibrary.ui.activitys.PopUpActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback

@RunWith(RobolectricTestRunner::class)
class PageClientsTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own activity, which every
     * client and WebView here is built on.
     */
    private val activity = Robolectric.setupActivity(ComponentActivity::class.java)

    /**
     * Records the client's answer: the granted resource array, or the string denied.
     */
    private class Request(private val resources: Array<String>) : PermissionRequest() {
        var answer: Any? = null
        override fun getOrigin(): Uri = Uri.parse("http://127.0.0.1/")
        override fun getResources() = resources
        override fun grant(resources: Array<String>) { answer = resources }
        override fun deny() { answer = "denied" }
    }

    @Test
    fun linkStartsAnActivity() {
        val web = WebView(activity)
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("mailto:a@b.c")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // Returning true means the client handled the link and the WebView does not load it.
        assertTrue(SonicWebViewClient(androidx.compose.runtime.mutableStateOf(null), {}).shouldOverrideUrlLoading(web, request))
        // the hidden prefixes are blank here, so the first rule (the mail chooser) takes every link
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps an ACTION_SEND whose EXTRA_EMAIL holds the whole link, mailto scheme
        // included.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertArrayEquals(arrayOf("mailto:a@b.c"), send.getStringArrayExtra(Intent.EXTRA_EMAIL))
    }

    @Test
    fun cameraGrantedAndDenied() {
        val client = FileChooserChromeClient({}, activity)
        // With CAMERA granted, the request is expected to be granted with exactly the resources it
        // asked for.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        val granted = Request(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE))
        client.onPermissionRequest(granted)
        assertArrayEquals(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE), granted.answer as Array<*>)

        shadowOf(activity.application).denyPermissions(Manifest.permission.CAMERA)
        val denied = Request(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE))
        client.onPermissionRequest(denied)
        // With CAMERA denied the client starts Dexter's activity; running it from that intent and
        // feeding it a denied result drives the path that ends in deny.
        val dexter = Robolectric.buildActivity(DexterActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        dexter.onRequestPermissionsResult(42, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        val end = System.currentTimeMillis() + 5000
        // The answer comes later on the main thread, so the looper is idled every 20 ms for up to
        // 5 seconds.
        while (denied.answer == null && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertEquals("denied", denied.answer)
    }

    /**
     * Depth-first search for the first WebView in a view tree, or null if there is none.
     */
    private fun webView(view: View): WebView? =
        view as? WebView ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

    @Test
    fun chosenFileReachesThePageOnce() {
        // Clearing both singletons keeps TextContent from reusing ones left by an earlier test.
        app.sonic.SonicEngine.instance = null
        app.sonic.SonicDbHelper.instance = null
        activity.setContent { TextContent("http://127.0.0.1:1/page", {}) }
        shadowOf(Looper.getMainLooper()).idle()
        val web = webView(activity.window.decorView)!!
        val got = mutableListOf<Array<Uri>?>()
        val callback = ValueCallback<Array<Uri>> { got.add(it) }
        val chrome = shadowOf(web).webChromeClient
        val uri = Uri.parse("content://files/1")

        chrome.onShowFileChooser(web, callback, null)
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PopUpActivity::class.java.name, picker.intent.component?.className)
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
        // A second, cancelled chooser must give the callback null, and the final list shows each
        // chooser answered exactly once, in order.
        chrome.onShowFileChooser(web, callback, null)
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals(listOf(listOf(uri), null), got.map { it?.toList() })
    }
}
