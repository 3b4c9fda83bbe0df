/*
 * Lets page scripts call getData, which passes the callback a looked-up string for non-blank data
 * and a fixed string for blank data.
 */
package webview

import android.webkit.JavascriptInterface

import strings.StringLookup

class JsCallbackBridge(private val callback: Function1<String?, Unit>) {

    @JavascriptInterface
    fun getData(data: String) {
        this.callback.invoke(if (data.isBlank()) "" else StringLookup.lookup(data))
    }
}
