package client

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import app.task.dispatch.SwitchRunnable
import strings.StringLookup
import webview.JsCallbackBridge

// The page's session JS object (app.web.WebBridge): answers the page through its link's WebView.
class SessionJsInterface(link: SessionLink?, private val intent: Intent) {
    // A page loaded without a cache session gets a link with no session.
    @JvmField val holder: SessionLink = link ?: SessionLink()

    // Calls the page's function jsCallbackFunc with the session's diff data ("" when none), on the main thread.
    @JavascriptInterface
    fun getDiffData2(jsCallbackFunc: String) {
        JsCallbackBridge { data -> Handler(Looper.getMainLooper()).post(SwitchRunnable(jsCallbackFunc, data, this, 7)) }
            .getData(holder.diffData ?: "")
    }

    // When the page was asked for (the extra WebViewFactory puts on the intent).
    @JavascriptInterface
    fun getPerformance(): Long = intent.getLongExtra(StringLookup.lookup(""), -1L)
}
