package app.environment;

import android.webkit.CookieManager;

/** Where sub-resource downloads run: an optional address to reach every host at, and the WebView's cookies. */
public final class DownloadEnvironment {
    // null resolves hosts by DNS; a setting may point it at e.g. 127.0.0.1.
    public String ip;

    public String cookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }
}
