/*
 * Robolectric tests for the resource download path against a local HTTP server. A download writes
 * the body, a header map file and a database row with an expiry, and a second request for the same
 * URL is served from that cache. Other tests check the dispatcher's URL-keyed queue, the IP
 * override that swaps the host, cache rows for bodies without max-age or without content, and the
 * header map file format. Each test starts from a new engine, and any server is stopped
 * afterwards.
 */
package app.download

import android.os.Message
import app.database.ResourceDataRows
import app.environment.DownloadEnvironment
import app.sonic.SonicDbHelper
import app.sonic.SonicEngine
import app.sonic.SonicSessionImpl
import app.sonic.SonicUtils
import app.sonic.TaskRunnable
import app.sonic.newEngine
import app.sonic.serve
import app.sonic.waitFor
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.URLConnection
import app.sonic.util.SonicUtils as Files

@RunWith(RobolectricTestRunner::class)
class DownloadDispatcherTest {
    private var server: HttpServer? = null

    @Before fun setUp() { newEngine() }
    @After fun tearDown() { server?.stop(0) }

    /**
     * The row is keyed by the resource id derived from the URL.
     */
    private fun row(url: String) = ResourceDataRows.queryResource(SonicDbHelper.getInstance().readableDatabase, SonicUtils.getResourceId(url))

    @Test
    fun subResourceIsDownloadedCachedAndThenServedFromCache() {
        server = serve(mapOf("/app.js" to (mapOf("Content-Type" to "text/javascript") to "var a=1;".toByteArray())))
        // The max-age sits in the query and the served response sets no cache header, yet the
        // expiry below comes out near 60 s.
        val url = "http://127.0.0.1:${server!!.address.port}/app.js?max-age=60"
        val task = DownloadDispatcher(DownloadEnvironment()).download(url)
        waitFor { task.state.get() == 3 && task.inputStream != null }
        assertEquals("var a=1;", task.inputStream.reader().readText())
        val id = SonicUtils.getResourceId(url)
        assertEquals("var a=1;", File(Files.getResourcePath(id)).readText())
        // Header names come back lower-cased.
        assertEquals(listOf("text/javascript"), Files.parseMapFile(Files.getResourceDir() + id + ".header")["content-type"])
        val expiry = row(url).expiredTime - System.currentTimeMillis()
        // 60 s of max-age minus the time the download took, allowing up to 10 s.
        assertTrue(expiry in 50000..60000)

        // With the server gone, the second download can only succeed from the cache, which reports
        // state 4.
        server!!.stop(0)
        val cached = DownloadDispatcher(DownloadEnvironment()).download(url)
        assertEquals(4, cached.state.get())
        assertEquals("var a=1;", cached.inputStream.reader().readText())
    }

    @Test
    fun queueReplacesByUrlInPlaceAndHandsOutTheOldest() {
        val ran = mutableListOf<Runnable>()
        // Its execute only records tasks, so the queue can be inspected without running downloads.
        SonicEngine.getInstance().onReadyCallback = object : SonicSessionImpl(ApplicationProvider.getApplicationContext()) {
            override fun execute(task: Runnable) { ran.add(task) }
        }
        val dispatcher = DownloadDispatcher(DownloadEnvironment())
        val tasks = listOf("http://h/1", "http://h/2", "http://h/1").map { u -> DownloadTask().apply { url = u } }
        // The third task has the same URL as the first, so it takes the first one's place without
        // moving to the end, and the first task is left in state 1.
        tasks.forEach { dispatcher.handleMessage(Message.obtain(null, 0, it)) }
        assertEquals(listOf("http://h/1", "http://h/2"), dispatcher.queue.keys.toList())
        assertSame(tasks[2], dispatcher.queue["http://h/1"])
        assertEquals(1, tasks[0].state.get())
        // Message 1 hands the oldest entry, now the third task, to the session and removes it from
        // the queue.
        dispatcher.handleMessage(Message.obtain(null, 1))
        assertSame(tasks[2], (ran.single() as TaskRunnable).task)
        assertEquals(listOf("http://h/2"), dispatcher.queue.keys.toList())
    }

    @Test
    fun failedDownloadIsMarkedDoneAndIpSettingSwapsTheHost() {
        server = serve(emptyMap())
        val port = server!!.address.port
        val task = DownloadTask().apply { url = "http://sonic.test:$port/missing"; ip = "127.0.0.1" }
        val request = HttpDownloader(task).request
        // With an ip set, the connection goes to that address instead of sonic.test.
        assertEquals("127.0.0.1", (request.connection as URLConnection).url.host)
        // The server has nothing at that path, and connect returns 0.
        assertEquals(0, request.connect())

        val dispatcher = DownloadDispatcher(DownloadEnvironment().apply { ip = "127.0.0.1" })
        val failed = dispatcher.download("http://sonic.test:$port/missing")
        waitFor { failed.state.get() == 3 }
        // The failed download leaves no database row.
        assertEquals(null, row("http://sonic.test:$port/missing"))
    }

    @Test
    fun resourceWithoutMaxAgeNeverExpiresAndOneWithoutBodyIsStillRecorded() {
        ResourceCacheCallback().apply { url = "http://h/x.css" }.onComplete("b".toByteArray(), null)
        // No max-age gives an expiry of Long.MAX_VALUE.
        assertEquals(Long.MAX_VALUE, row("http://h/x.css").expiredTime)
        ResourceCacheCallback().apply { url = "http://h/empty.css" }.onComplete(null, null)
        // A null body still creates a row, with size 0.
        assertEquals(0L, row("http://h/empty.css").size)
    }

    @Test
    fun headerMapsRoundTripAndLongTextIsReadWhole() {
        val path = Files.getHtmlPath("map")
        Files.writeBytes(path, Files.mapToString(linkedMapOf("ETag" to listOf("x"), "A" to listOf("1", "2"), "" to listOf("y"), "B" to listOf(""))).toByteArray())
        // Keys are lower-cased. The entry with an empty key and the one whose only value is empty
        // are dropped.
        assertEquals(mapOf("etag" to listOf("x"), "a" to listOf("1", "2")), Files.parseMapFile(path))
        // 13000 characters, so readText must return the whole text, not a first chunk.
        val text = "0123456789".repeat(1300)
        Files.writeBytes(path, text.toByteArray())
        assertEquals(text, Files.readText(File(path)))
    }
}
