package client

import android.webkit.WebView
import app.sonic.SessionClient

// Joins a cache session to the page's WebView: once the session is ready the WebView loads its URL, which the
// WebView client then serves from the session (or from the network when the session has no page).
class SessionLink : SessionClient() {
    @JvmField var webView: WebView? = null
    @JvmField var diffData: String? = null

    override fun onSuccess(sonicNetResponse: String, htmlString: String?, diffData: String?, redirect: String?) {
        this.diffData = diffData
        onError(sonicNetResponse)
    }

    // A WebView that already shows a page (a restored history) keeps it.
    override fun onError(errorMsg: String) {
        webView?.takeIf { it.url == null }?.loadUrl(errorMsg)
    }
}
