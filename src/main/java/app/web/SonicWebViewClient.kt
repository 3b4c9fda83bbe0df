/*
 * Connects a WebView to a cache session and to the app's external URL handling, reading the shared
 * holder afresh on each callback so a session swapped into it takes effect at once. Page loads
 * mark the session finished, and intercepted requests are answered from the session's cache or
 * from a matching dispatcher download task. Navigations pass through a prefix check that either
 * keeps them in the WebView or hands them to handleExternalUrl, which starts an activity.
 * Interception and the dispatcher share the task map: an entry is removed once its stream is given
 * to the WebView.
 */
package app.web

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.download.DownloadTask
import app.permission.CrashReporter
import app.sonic.SonicEngine
import app.sonic.SonicSessionData
import app.sonic.SonicSessionImpl
import app.sonic.SonicUtils
import resource.ResourceHandler
import state.SonicSessionHolder
import strings.StringLookup

class SonicWebViewClient(
    private val sonicSessionMutable: SonicSessionHolder<SonicSessionData?>,
    private val lockGame: () -> Unit
) : WebViewClient() {

    // ── Page Finished ─────────────────────────────────────────────────────────

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)

        val holder   = sonicSessionMutable.value
        val session  = holder?.client?.session

        // The flag is set only when the page that finished is the session's own URL, so other
        // pages finishing in the same WebView leave it unchanged.
        if (session != null && session.matchesUrl(url)) {
            SonicUtils.logState()
            session.pageFinished.set(true)
        }

        if (url == "") {
            lockGame()
        }
    }

    // ── Resource Interception ─────────────────────────────────────────────────

    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
        val holder  = sonicSessionMutable.value
        // Without a session nothing is intercepted, and returning null lets the WebView load the
        // URL itself.
        val session = holder?.client?.session ?: return null

        // The name of the thread making the request decides which value is recorded in the
        // session's response state for the rest of this call.
        val threadName = Thread.currentThread().name
        if (threadName == "Chrome_FileThread") {
            session.responseState.set(RESPONSE_FILE)
        } else {
            session.responseState.set(RESPONSE_UNKNOWN)
            SonicUtils.logThread()
            SonicUtils.logState()
        }

        var response: Any? = null
        // The session's own URL is answered from its cache, and any other URL is looked up in the
        // dispatcher's tasks, which are keyed by URL.
        if (session.matchesUrl(url)) {
            response = session.getCachedResponse(url)
        } else {
            val dispatcher = session.dispatcher
            if (dispatcher != null) {
                SonicUtils.logThread()
                SonicUtils.logState()

                // Serve a sub-resource fetched by the dispatcher, waiting briefly for a stream still in progress
                if (dispatcher.tasks.containsKey(url)) {
                    val task = dispatcher.tasks[url] as DownloadTask
                    task.interceptInvoked.set(true)
                    // A task in state 0 or 1 is passed over, so the call returns null and the
                    // WebView fetches the resource itself.
                    if (task.state.get() != 0 && task.state.get() != 1) {
                        if (task.inputStream == null) {
                            // The wait must hold the monitor of the object it waits on. It ends
                            // early on a notify and otherwise after 3000 ms, and the stream is
                            // then read again.
                            synchronized(task.interceptInvoked) {
                                try {
                                    (task.interceptInvoked as java.lang.Object).wait(3000L)
                                } catch (e: InterruptedException) {
                                    e.message
                                    SonicUtils.logState()
                                }
                            }
                        }
                        val stream = task.inputStream
                        if (stream != null) {
                            // The stream is read once: the task stays pending only until the WebView takes it
                            dispatcher.tasks.remove(url)
                            val headers = task.headers
                            // If the session is destroyed, no response is built, yet the task is
                            // already removed, so null is returned.
                            if (!session.isDestroyed()) {
                                val mime = SonicUtils.getMime(url)
                                val filteredHeaders = SonicUtils.getFilteredHeaders(headers)
                                val runtime = SonicEngine.getInstance().onReadyCallback as ResourceHandler
                                // The MIME type comes from the URL and the charset from the
                                // filtered headers, which are also the headers attached to the
                                // response.
                                val charset = SonicSessionImpl.getCharset(filteredHeaders)
                                response = WebResourceResponse(mime, charset, stream).also {
                                    it.responseHeaders = filteredHeaders
                                }
                            } else {
                                SonicUtils.logState()
                            }
                        }
                    }
                }
            }
        }

        // Every path past the null-session check resets the state before returning.
        session.responseState.set(RESPONSE_NONE)
        // A cached value that is not a WebResourceResponse is returned as null.
        return response as? WebResourceResponse
    }

    // ── External URL Handling ──────────────────────────────────────────────────

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url: String = request?.url?.toString() ?: return false

        // These URLs load inside the WebView; all others are passed to an activity
        if (!url.startsWith(StringLookup.decode("")) &&
            (url.startsWith(StringLookup.decode("")) || url.startsWith(StringLookup.decode("")))
        ) {
            return false
        }

        if (view != null) {
            try {
                // A failure to start an activity is reported, yet true is still returned, so the
                // WebView does not load the URL.
                handleExternalUrl(view, url)
            } catch (e: Exception) {
                CrashReporter.report(e)
            }
        }
        return true
    }

    // ── Companion ─────────────────────────────────────────────────────────────

    companion object {
        /** Values of the session's response state while a request is intercepted. */
        private const val RESPONSE_NONE = 0
        private const val RESPONSE_FILE = 1
        private const val RESPONSE_UNKNOWN = 2

        /** Starts an activity for the URL: a send chooser, a dial chooser or a view intent. */
        fun handleExternalUrl(view: WebView, url: String) {
            // The first matching prefix picks the intent. The send branch removes the prefix from
            // the URL and puts the rest as the single entry in EXTRA_EMAIL.
            val intent = when {
                url.startsWith(StringLookup.decode("")) -> {
                    val shareIntent = Intent(Intent.ACTION_SEND).apply {
                        type = StringLookup.decode("")
                        putExtra(Intent.EXTRA_EMAIL, arrayOf(url.replace(StringLookup.decode(""), "")))
                    }
                    Intent.createChooser(shareIntent, StringLookup.decode(""))
                }
                url.startsWith(StringLookup.decode("")) -> {
                    val dialIntent = Intent(Intent.ACTION_DIAL).apply { data = Uri.parse(url) }
                    Intent.createChooser(dialIntent, StringLookup.decode(""))
                }
                else -> Intent(Intent.ACTION_VIEW, Uri.parse(url))
            }
            view.context.startActivity(intent)
        }
    }
}
