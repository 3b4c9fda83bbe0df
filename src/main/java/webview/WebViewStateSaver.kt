/*
 * Saves a WebView's state into a new Bundle for Compose state saving; a null view yields a Bundle
 * with nothing written.
 */
package webview

import androidx.compose.runtime.saveable.SaverScope

import android.os.Bundle
import android.webkit.WebView

object WebViewStateSaver : Function2<SaverScope, WebView?, Bundle> {

    override fun invoke(saver: SaverScope, webView: WebView?): Bundle {
        val bundle = Bundle()
        webView?.saveState(bundle)
        return bundle
    }

}
