/*
 * Builds the full-screen WebView for a URL, acting as a function from Context to WebView. It sets
 * cookies, view flags and settings, attaches the Sonic web client, a file-chooser chrome client
 * and a ScriptBridge, then makes sure one shared SonicEngine exists and requests a session for the
 * URL into sessionState. If a session comes back, a SessionLink ties it to this WebView and the
 * session is started; otherwise the URL is loaded directly. The finished view is stored in
 * webViewHolder before it is returned.
 */
package webview

import state.SonicSessionHolder
import strings.StringLookup
import callbacks.FileChooserCallback
import callbacks.SessionCallback
import app.sonic.SonicSessionImpl as EngineRuntime
import client.SessionJsInterface
import client.SessionLink
import app.permission.CrashReporter
import sonic.EngineCallback
import sonic.EngineConfig
import sonic.SessionConfigBuilder
import app.sonic.SonicEngine
import app.sonic.SonicSessionData
import app.sonic.SonicUtils
import app.web.FileChooserChromeClient
import web.FileChooserHandler
import app.web.SonicWebViewClient

import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView

import java.util.concurrent.ConcurrentHashMap

class WebViewFactory(
    private val sessionState: SonicSessionHolder<SonicSessionData?>,
    private val fallback: () -> Unit,
    private val intent: Intent?,
    private val url: String,
    private val clientHandler: FileChooserHandler,
    private val sessionCallback: SessionCallback,
    private val context: Context,
    private val webViewHolder: SonicSessionHolder<WebView?>
) : Function1<Context, WebView> {

    /**
     * ctx builds the view; the constructor's context is used only for the file chooser callback.
     */
    override fun invoke(ctx: Context): WebView {
        val webView = WebView(ctx).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            CookieManager.getInstance().setAcceptCookie(true)
            // Third-party cookies are enabled per WebView, so the view itself is passed.
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
            isSaveEnabled = true
            isFocusable = true
            isFocusableInTouchMode = true
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            // The autofill importance property exists only from API 26, hence the version guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_YES
            }
            settings.apply {
                // Compatibility mode lets an HTTPS page load some HTTP subresources instead of
                // blocking all of them.
                this.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                javaScriptEnabled = true
                domStorageEnabled = true
                loadsImagesAutomatically = true
                databaseEnabled = true
                useWideViewPort = true
                allowFileAccess = true
                javaScriptCanOpenWindowsAutomatically = true
                loadWithOverviewMode = true
                allowContentAccess = true
                // With multiple windows off, window.open requests are handled in this same view.
                setSupportMultipleWindows(false)
                builtInZoomControls = true
                displayZoomControls = false
                cacheMode = WebSettings.LOAD_DEFAULT
                // Every occurrence of the looked-up token is removed from the default user agent.
                userAgentString = userAgentString.replace(StringLookup.lookup(""), "")
                if (Build.VERSION.SDK_INT <= 27) {
                    saveFormData = true
                }
            }
            // The client gets the sessionState holder before the session is requested below, so it
            // can only see that session through the holder.
            webViewClient = SonicWebViewClient(sessionState, fallback)
            webChromeClient = FileChooserChromeClient(
                FileChooserCallback(clientHandler, sessionCallback, this@WebViewFactory.context, 3),
                ctx
            )
            // Registered under a looked-up name; a looked-up name is removed again further down
            // before the session interface is added.
            addJavascriptInterface(ScriptBridge(), StringLookup.lookup(""))

            // The shared engine is created only once
            val engineExists = synchronized(SonicEngine::class.java) { SonicEngine.instance != null }
            // The config is built outside the lock, and the instance check is repeated inside it,
            // so two callers that both pass the first check still create only one engine.
            if (!engineExists) {
                val runtime = EngineRuntime(ctx)
                val config = EngineConfig()
                // 21600000 ms is 6 hours, 86400000 ms is 24 hours and 300000 ms is 5 minutes;
                // 31457280 is 30 × 1024 × 1024 and 62914560 is twice that.
                config.checkIntervalMillis = 21600000L
                config.maxCacheSize = 31457280L
                config.maxResourceCacheSize = 62914560L
                config.cacheExpiryMillis = 86400000L
                config.maxPreloadCount = 3
                config.timeoutMillis = 300000
                config.verifyEnabled = true
                config.autoInitEnabled = true
                synchronized(SonicEngine::class.java) {
                    if (SonicEngine.instance == null) {
                        val engine = SonicEngine()
                        // Both maps start with capacity 5 and allow access from several threads.
                        engine.responseStream = ConcurrentHashMap<String, SonicSessionData>(5)
                        engine.pendingSessions = ConcurrentHashMap<String, SonicSessionData>(5)
                        engine.connection = EngineCallback(engine)
                        engine.onReadyCallback = runtime
                        engine.activeSessions = config
                        SonicEngine.instance = engine
                        engine.openDatabase()
                    }
                }
            }
            // A failing getInstance is reported and treated like no engine, which leaves the
            // session null and leads to a plain loadUrl at the end.
            val engine: SonicEngine? = try {
                SonicEngine.getInstance()
            } catch (e: Exception) {
                CrashReporter.report(e)
                null
            }
            val sonicSession = if (engine != null) {
                try {
                    // A failed session request is reported and yields null, so the URL is loaded
                    // directly instead.
                    engine.requestSession(this@WebViewFactory.url, SessionConfigBuilder(0).config)
                } catch (e: Exception) {
                    CrashReporter.report(e)
                    null
                }
            } else {
                null
            }
            sessionState.value = sonicSession

            val session = sessionState.value
            // A SessionLink is created whenever a session exists, but it is tied to the session
            // only when the session has no link yet.
            val link = session?.let {
                SessionLink().also { sonicLink ->
                    if (it.link == null) {
                        it.link = sonicLink
                        sonicLink.session = it
                        SonicUtils.log()
                    }
                }
            }

            removeJavascriptInterface(StringLookup.lookup(""))
            // Stamps the caller's intent with the current time in milliseconds before the intent
            // goes to SessionJsInterface.
            intent?.putExtra(StringLookup.lookup(""), System.currentTimeMillis())
            if (intent != null) {
                // Added only when an intent was passed; link may be null here.
                addJavascriptInterface(SessionJsInterface(link, intent), StringLookup.lookup(""))
            }
            if (link != null) {
                // The view is set on the link before the session starts, so the session has it
                // from the start.
                link.webView = this
                link.session?.start()
            } else {
                loadUrl(this@WebViewFactory.url)
            }
        }
        // The holder gets the view only after all setup above has run.
        webViewHolder.value = webView
        return webView
    }
}
