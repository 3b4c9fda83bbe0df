/*
 * Runs TextContent in a bare activity against a local server that counts requests, and checks the
 * page load, the finished callback, back presses over the WebView history and history restored
 * after recreation; a second test checks how the JavaScript bridge escapes data. HistoryWebView
 * adds canGoBackOrForward to Robolectric's WebView shadow, and webViews finds the WebViews in a
 * window so tests can reach the page's one.
 */
package webview

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.content.TextContent
import app.sonic.waitFor
import app.sonic.SonicDbHelper
import app.sonic.SonicEngine
import client.SessionJsInterface
import client.SessionLink
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView
import java.net.InetSocketAddress

// Robolectric's WebView does not answer canGoBackOrForward; this one answers it from its history.
@Implements(WebView::class)
class HistoryWebView : ShadowWebView() {
    /**
     * True when currentIndex plus steps is a valid index: with 4 entries at index 3, steps -3
     * gives 0, true, and -4 gives -1, false.
     */
    @Implementation
    fun canGoBackOrForward(steps: Int) = copyBackForwardList().let { it.currentIndex + steps in 0 until it.size }
}

/** The WebViews in a view tree, in drawing order. */
fun webViews(view: View): List<WebView> = when (view) {
    is WebView -> listOf(view)
    is ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
    else -> emptyList()
}

class PageActivity : ComponentActivity() {
    /**
     * Counts calls of the lambda handed to TextContent.
     */
    var finished = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { TextContent(url, { finished++ }) }
    }
    /**
     * Held in the companion so setUp can set it before the activity is built.
     */
    companion object { var url = "" }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HistoryWebView::class])
class PageScreenTest {
    private var hits = 0
    /**
     * Port 0 takes a free port; the server starts with each test instance and stops in tearDown.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex -> hits++; "<html>page</html>".toByteArray().let { ex.sendResponseHeaders(200, it.size.toLong()); ex.responseBody.use { o -> o.write(it) } } }
        start()
    }

    @Before fun setUp() {
        // Clearing both singletons keeps the page from reusing ones left by another test.
        SonicEngine.instance = null
        SonicDbHelper.instance = null
        PageActivity.url = "http://127.0.0.1:${server.address.port}/page"
    }

    @After fun tearDown() = server.stop(0)

    @Test
    fun pageLoadsGoesBackAndKeepsItsState() {
        val controller = Robolectric.buildActivity(PageActivity::class.java).setup()
        var view: WebView? = null
        waitFor { view = webViews(controller.get().window.decorView).firstOrNull(); view?.url == PageActivity.url }
        val web = view!!
        assertEquals(1, hits) // the page came through the cache session
        // onPageFinished on the URL the client names calls the fallback
        shadowOf(web).webViewClient.onPageFinished(web, "")
        assertEquals(1, controller.get().finished)

        // The later asserts expect a history of four entries, a to d, with d current at index 3.
        listOf("a", "b", "c", "d").forEach { shadowOf(web).pushEntryToHistory(PageActivity.url + it) }
        controller.get().onBackPressedDispatcher.onBackPressed()
        assertEquals(2, web.copyBackForwardList().currentIndex)
        // a second press within two seconds jumps to the first entry
        controller.get().onBackPressedDispatcher.onBackPressed()
        assertEquals(0, web.copyBackForwardList().currentIndex)

        // Forward to b, index 1, before recreation; the new WebView must bring back the same four
        // entries with b current.
        web.goForward()
        controller.recreate()
        var restored: WebView? = null
        // The wait needs a WebView that is not the old one, since recreation builds a new one.
        waitFor { restored = webViews(controller.get().window.decorView).firstOrNull(); restored != null && restored !== web }
        val list = restored!!.copyBackForwardList()
        assertEquals(listOf(1, 4, PageActivity.url + "b"), listOf(list.currentIndex, list.size, list.currentItem?.url))
    }

    @Test
    fun bridgeSendsEscapedDataToThePage() {
        val web = WebView(RuntimeEnvironment.getApplication())
        val link = SessionLink().apply { webView = web; diffData = "a'b\"c\\d/e\n\t\u000c\u0001" }
        SessionJsInterface(link, Intent()).getDiffData2("cb")
        // The URL is read after idling the main looper, where the load is expected to run.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(":cb('a\\'b\\\"c\\\\d\\/e\\n\\t\\u0001')", shadowOf(web).lastLoadedUrl)
        link.diffData = "  "
        SessionJsInterface(link, Intent()).getDiffData2("cb")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(":cb('')", shadowOf(web).lastLoadedUrl)
    }
}
