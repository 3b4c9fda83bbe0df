package webview

import android.webkit.JavascriptInterface

import strings.StringLookup

import kotlin.text.uVIRJ45F8rVtEXKy_2

class JsCallbackBridge(private val callback: Function1<String?, Unit>) {

    @JavascriptInterface
    fun getData(data: String) {
        this.callback.invoke(if (uVIRJ45F8rVtEXKy_2.KCxSRGAYXj1xtYVHw0QA(data)) "" else StringLookup.lookup(data))
    }
}
