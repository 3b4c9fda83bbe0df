/*
 * Runs the page-cache engine against a local HttpServer. A page and its sub-resources are fetched,
 * stored on disk and in the database, and served back through the web view client. Pooled sessions
 * are reused once or refused under set conditions, a response header turns caching off, cache keys
 * keep only chosen query parameters, and connect errors map to codes. newEngine resets both
 * singletons and wires the running map through the session callback before opening the database.
 * waitFor idles the main looper between polls so posted work can finish.
 */
package app.sonic

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.compose.runtime.mutableStateOf
import app.download.DownloadTask
import app.web.SonicWebViewClient
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.SocketTimeoutException
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.GZIPOutputStream
import app.sonic.util.SonicUtils as Files

/** A fresh engine as the page screen sets it up, its running map kept by the session callback. */
fun newEngine(): SonicEngine {
    // Clearing both singletons first keeps an earlier test's engine and database from carrying
    // over.
    SonicEngine.instance = null
    SonicDbHelper.instance = null
    val engine = SonicEngine()
    engine.responseStream = ConcurrentHashMap<String, SonicSessionData>()
    engine.pendingSessions = ConcurrentHashMap<String, SonicSessionData>()
    engine.onReadyCallback = SonicSessionImpl(ApplicationProvider.getApplicationContext())
    // A session is put into pendingSessions under its id when its state is 1 and removed for any
    // other state.
    engine.connection = SessionCallback { session, _, state ->
        @Suppress("UNCHECKED_CAST") val running = engine.pendingSessions as ConcurrentHashMap<String, SonicSessionData>
        if (state == 1) running[session.id] = session else running.remove(session.id)
    }
    SonicEngine.instance = engine
    engine.openDatabase()
    return engine
}

/** A server on 127.0.0.1 answering each path with (headers, body). */
fun serve(routes: Map<String, Pair<Map<String, String>, ByteArray>>): HttpServer =
    HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            val (headers, body) = routes[ex.requestURI.path] ?: (emptyMap<String, String>() to ByteArray(0))
            headers.forEach { (k, v) -> ex.responseHeaders.add(k, v) }
            // A length of -1 tells HttpServer there is no body; passing 0 would mean a chunked
            // body.
            ex.sendResponseHeaders(if (routes.containsKey(ex.requestURI.path)) 200 else 404, if (body.isEmpty()) -1 else body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        start()
    }

fun waitFor(check: () -> Boolean) {
    // Polls for up to ten seconds; the final assert fails the test if the check never came true.
    val end = System.currentTimeMillis() + 10000
    while (!check() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    assertTrue(check())
}

@RunWith(RobolectricTestRunner::class)
class SonicEngineTest {
    private lateinit var engine: SonicEngine
    private var server: HttpServer? = null

    @Before fun setUp() { engine = newEngine() }
    @After fun tearDown() { server?.stop(0) }

    private fun config(autoStart: Boolean = false, timeout: Long = 180000L) =
        SessionConfig().apply { this.autoStart = autoStart; sessionTimeout = timeout }

    @Test
    fun pageLoadsThroughSessionWithItsSubResourcesCached() {
        val html = "<html><img src=\"/a.png\"></html>"
        server = serve(mapOf("/page" to (mapOf("Content-Type" to "text/html; charset=utf-8") to html.toByteArray()),
            "/a.png" to (mapOf("Content-Type" to "image/png") to byteArrayOf(1, 2, 3))))
        val url = "http://127.0.0.1:${server!!.address.port}/page"
        val session = engine.requestSession(url, config(autoStart = true))!!
        assertTrue(session is QuickSession)
        var shown: String? = null
        // The client records the HTML passed to onSuccess, and it is given its session back before
        // start so the callbacks reach it.
        session.link = object : SessionClient() {
            override fun onError(errorMsg: String) {}
            override fun onSuccess(sonicNetResponse: String, htmlString: String, diffData: String?, redirect: String?) { shown = htmlString }
        }
        session.link.session = session
        session.start()
        waitFor { shown != null }
        assertEquals(html, shown)
        val client = SonicWebViewClient(mutableStateOf<SonicSessionData?>(session)) {}
        // The session answers the exact page URL with the HTML it fetched.
        assertEquals(html, client.shouldInterceptRequest(null, url)!!.data.reader().readText())
        // the session answers only for its own page, the fragment aside: another query is loaded by the WebView
        assertEquals(html, client.shouldInterceptRequest(null, "$url#top")!!.data.reader().readText())
        assertNull(client.shouldInterceptRequest(null, "$url?page=2"))
        // The page is also written to the session's html file.
        assertEquals(html, Files.readText(File(Files.getHtmlPath(session.id))))

        val resource = "http://127.0.0.1:${server!!.address.port}/a.png"
        // Each sub-resource found in the page gets a download task keyed by its full URL.
        val task = session.dispatcher.tasks[resource] as DownloadTask
        // Waits for state 3 with a stream ready before checking the file and the database row.
        waitFor { task.state.get() == 3 && task.inputStream != null }
        assertEquals(listOf<Byte>(1, 2, 3), File(Files.getResourcePath(SonicUtils.getResourceId(resource))).readBytes().toList())
        val row = app.database.ResourceDataRows.queryResource(SonicDbHelper.getInstance().readableDatabase, SonicUtils.getResourceId(resource))
        // The stored row keeps the ETag computed from the resource's bytes and its size, 3.
        assertEquals(SonicUtils.getETag(byteArrayOf(1, 2, 3)), row.eTag)
        assertEquals(3L, row.size)
        val served = client.shouldInterceptRequest(null, resource)!!
        assertEquals("image/png", served.responseHeaders["Content-type"])
        assertEquals(listOf<Byte>(1, 2, 3), served.data.readBytes().toList())
        // its stream is read once: asked again, the image is left to the WebView's own load
        assertNull(client.shouldInterceptRequest(null, resource))
    }

    @Test
    fun sessionIsReusedOnceWithinTimeoutAndRefusedWhileUnavailable() {
        val url = "http://127.0.0.1/p"
        // With true as the second argument the key gets a leading underscore, as the cache-key
        // test below shows.
        val key = SonicEngine.buildCacheKey(url, false)
        val pooled = engine.requestSession(url, config())!!
        @Suppress("UNCHECKED_CAST") val pool = engine.responseStream as ConcurrentHashMap<String, SonicSessionData>
        // A matching request takes the pooled session out, so the first request gets it back and
        // the second gets a new one.
        pool[key] = pooled
        assertSame(pooled, engine.requestSession(url, config()))
        assertNotSame(pooled, engine.requestSession(url, config()))

        // discarded: another config, or older than its timeout
        pool[key] = pooled
        // A different timeout counts as another config: the pooled session is destroyed and a new
        // one is made.
        assertNotSame(pooled, engine.requestSession(url, config(timeout = 1L)))
        assertTrue(pooled.isDestroyed)
        val old = engine.requestSession(url, config(timeout = 1L))!!
        pool[key] = old
        // Sleeping past the 1 ms timeout makes the pooled session stale, so the lookup destroys it
        // and gives null.
        Thread.sleep(5)
        assertNull(engine.getCachedSession(config(timeout = 1L), key))
        assertTrue(old.isDestroyed)

        // refused: while the id is running, while unavailable (strictly until the time), while the database upgrades
        (engine.pendingSessions as ConcurrentHashMap<String, Any>)[key] = pooled
        assertNull(engine.requestSession(url, config()))
        (engine.pendingSessions as ConcurrentHashMap<String, Any>).clear()
        // Marking the key unavailable for a minute refuses this URL only; another URL still gets a
        // session.
        SessionDataStore.setUnavailable(key, System.currentTimeMillis() + 60000)
        assertNull(engine.requestSession(url, config()))
        assertNotNull(engine.requestSession("http://127.0.0.1/other", config()))
        // While upgrading is set, even the other URL is refused; it is cleared again so later
        // tests are not affected.
        SonicDbHelper.upgrading.set(true)
        assertNull(engine.requestSession("http://127.0.0.1/other", config()))
        SonicDbHelper.upgrading.set(false)
    }

    @Test
    fun serverTurnsTheCacheOffWithCacheOfflineHeader() {
        server = serve(mapOf("/p" to (mapOf("cache-offline" to "http") to "<p>".toByteArray())))
        val url = "http://127.0.0.1:${server!!.address.port}/p"
        val session = engine.requestSession(url, config(autoStart = true))!!
        // Waits until the session's state reaches 2, by which point its html has been set.
        waitFor { session.state.get() == 2 }
        assertEquals("<p>", session.html)
        // The header makes the session data unavailable until a future time, so the next request
        // is refused and no html file is kept.
        assertTrue(SessionDataStore.getSessionData(session.id).unavailableUntil > System.currentTimeMillis())
        assertNull(engine.requestSession(url, config()))
        assertTrue(!File(Files.getHtmlPath(session.id)).exists())
    }

    @Test
    fun cacheKeyKeepsSonicAndListedParametersInAnyOrder() {
        val key = SonicEngine.buildCacheKey("http://h/p?b=2&c=3&sonic_a=1&sonic_remain_params=b", false)
        // Kept are sonic_-prefixed names and those listed in sonic_remain_params, sorted so that b
        // comes before sonic_a: h/p + b2 + sonic_a1, with c and sonic_remain_params itself
        // dropped.
        assertEquals(SonicUtils.digest("h/pb2sonic_a1"), key)
        assertEquals(key, SonicEngine.buildCacheKey("http://h/p?sonic_remain_params=b&sonic_a=1&c=3&b=2", false))
        assertEquals("_$key", SonicEngine.buildCacheKey("http://h/p?b=2&sonic_a=1&sonic_remain_params=b", true))
        // Without sonic_remain_params, b is dropped as well.
        assertEquals(SonicUtils.digest("h/psonic_a1"), SonicEngine.buildCacheKey("http://h/p?b=2&sonic_a=1", false))
    }

    /**
     * A connection whose connect throws the given error lets the code mapping be checked without a
     * network.
     */
    private fun connectionThrowing(error: Throwable) = SonicEngine().apply {
        connection = object : HttpURLConnection(URL("http://127.0.0.1/")) {
            override fun connect() { throw error }
            override fun disconnect() {}
            override fun usingProxy() = false
        }
    }

    @Test
    fun connectCodesAndGzipStream() {
        // Socket timeouts give -902, whether thrown as that type or as an IOException whose
        // message is the lower-cased class name; other IOExceptions give -901, a
        // NullPointerException -903 and anything else -1.
        assertEquals(-902, connectionThrowing(SocketTimeoutException()).connect())
        assertEquals(-902, connectionThrowing(IOException("java.net.sockettimeoutexception")).connect())
        assertEquals(-901, connectionThrowing(IOException("refused")).connect())
        assertEquals(-903, connectionThrowing(NullPointerException()).connect())
        assertEquals(-1, connectionThrowing(IllegalStateException()).connect())
        // A file connection, not HTTP, gives -1, and an engine with no connection reports null
        // headers.
        assertEquals(-1, SonicEngine().apply { connection = URL("file:///").openConnection() }.connect())
        assertNull(SonicEngine().getResponseHeaders())

        // The body is compressed by hand so the server sends gzip bytes together with the matching
        // header.
        val zipped = java.io.ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write("hello".toByteArray()) } }.toByteArray()
        server = serve(mapOf("/z" to (mapOf("Content-Encoding" to "gzip") to zipped)))
        val request = SonicEngine().apply { connection = URL("http://127.0.0.1:${server!!.address.port}/z").openConnection() }
        assertEquals(0, request.connect())
        // The response stream is decompressed, so reading it gives the original text.
        assertEquals("hello", request.getResponseStream().reader().readText())
        // HttpServer's Headers class normalizes each name to a first capital followed by lower
        // case, hence Content-encoding.
        assertEquals(listOf("gzip"), request.getResponseHeaders()["Content-encoding"])
    }
}
