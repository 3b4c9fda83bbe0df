package app.web

import android.Manifest
import android.content.Context
import android.net.Uri
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.permission.requestPermission

/**
 * Requests the camera permission when a page asks for video capture and hands
 * `<input type="file">` requests to [onShowFileChooser].
 */
class FileChooserChromeClient(
    private val onShowFileChooser: (ValueCallback<Array<Uri>>?) -> Unit,
    private val context: Context
) : WebChromeClient() {

    override fun onPermissionRequest(request: PermissionRequest?) {
        request?.resources?.forEach { resource ->
            when (resource) {
                PermissionRequest.RESOURCE_VIDEO_CAPTURE -> {
                    val onGranted = PermissionResponder(request, 0)
                    val onDenied  = PermissionResponder(request, 1)
                    context.requestPermission(Manifest.permission.CAMERA, onGranted, onDenied)
                }
            }
        }
    }

    /**
     * Passes the file chooser callback to the owner.
     * Returning true tells the WebView the request was handled.
     */
    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        onShowFileChooser.invoke(filePathCallback)
        return true
    }
}
