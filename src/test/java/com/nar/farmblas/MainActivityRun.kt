/*
 * Each test launches MainActivity, keeps it in the activity field, hands the attribution listener
 * conversion data, then waits with until, which idles Compose before every check, and prints the
 * screen through show. Tests run in name order, start, startOffline, then startOnAPage, with fresh
 * before each. The page test serves a page and an image locally, points the view model's domain
 * sync at that server, drives the WebView client's interception by hand, then walks four
 * file-input choices, relaying each activity's result back along the chain that started it.
 */
package com.nar.farmblas

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceResponse
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import app.attribution.awaitAppsFlyerListener
import app.attribution.freshAppsFlyer
import app.devicesettings.SettingsViewModel
import app.factory.SettingsViewModelFactory
import app.sonic.SonicDbHelper
import app.sonic.SonicUtils
import app.sonic.serve
import app.sonic.waitFor
import app.sonic.util.SonicUtils as Files
import app.database.ResourceDataRows
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import webview.webViews
import java.io.File
import java.net.URL

/**
 * The README's start command: `mvn -q test -Dtest=MainActivityRun`. Launches MainActivity under Robolectric and
 * prints what the screen shows (texts, buttons, a WebView's URL) at each step. AppsFlyer's server never answers
 * here: each run hands the SDK's own conversion listener data made for the run. No PNG: Robolectric's native
 * graphics fail to load the system fonts here (robolectric/robolectric#9039), and the legacy graphics draw nothing.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class MainActivityRun {
    private val app = RuntimeEnvironment.getApplication()
    private val cm = app.getSystemService(ConnectivityManager::class.java)!!
    /**
     * Network state at construction, kept so tests that clear the active network can put it back.
     */
    private val network = cm.activeNetworkInfo

    @get:Rule
    val rule = createEmptyComposeRule()

    @Before
    fun fresh() = freshAppsFlyer()

    @Test
    fun start() {
        val activity = launch()
        show("start: the loading scene")
        awaitAppsFlyerListener().onConversionDataSuccess(mapOf("campaign" to "run", "media_source" to "readme"))
        // The view model's status is polled until set, idling Compose before each look.
        until { viewModel(activity).statusLiveData.value != null }
        show("start: the status is the page URL (its domain is a hidden string, blank here)")
    }

    @Test
    fun startOffline() {
        // With no active network at launch, the screen is expected to show the offline panel and
        // its Retry button.
        shadowOf(cm).setActiveNetworkInfo(null)
        launch()
        show("no network: the panel")
        shadowOf(cm).setActiveNetworkInfo(network)
        rule.onNodeWithText(app.getString(R.string.retry)).performClick()
        awaitAppsFlyerListener().onConversionDataSuccess(mapOf("campaign" to "retry"))
        until { rule.onRoot().printToString().contains(app.getString(R.string.retry)).not() }
        show("network back, Retry: the panel is gone")
    }

    @Test
    fun startOnAPage() {
        val page = "<html><img src=\"/dot.png\"><input type=\"file\"></html>".toByteArray()
        // Each path maps to a pair of response headers and body; the image bytes come from the
        // app's own mipmap file.
        val server = serve(mapOf("/page.html" to (mapOf("Content-Type" to "text/html; charset=utf-8") to page),
            "/dot.png" to (mapOf("Content-Type" to "image/png") to File("src/main/res/mipmap/plane.png").readBytes())))
        val base = "http://127.0.0.1:${server.address.port}"
        shadowOf(cm).setActiveNetworkInfo(null)
        val activity = launch()
        shadowOf(cm).setActiveNetworkInfo(network)
        // The sync's domain is a hidden string (blank here): this run hands it the page server on this machine.
        viewModel(activity).getDomainAttributesDatabase("$base/page.html")
        awaitAppsFlyerListener().onConversionDataSuccess(mapOf("campaign" to "run"))
        until { webViews(activity.window.decorView).any { it.url?.startsWith(base) == true } }
        show("the page screen")
        val web = webViews(activity.window.decorView).first { it.url?.startsWith(base) == true }
        // The WebView asks its client for the page and its image while it renders; Robolectric's WebView does not.
        val client = shadowOf(web).webViewClient
        // Asked for the page URL, the client returns the response the cache session prepared, read
        // here as text.
        println("page from the cache session: " + client.shouldInterceptRequest(web, web.url)?.data?.reader()?.readText())
        var image: WebResourceResponse? = null
        // The first non-null response is kept, and the poll stops asking once it has one.
        until { (image ?: client.shouldInterceptRequest(web, "$base/dot.png").also { image = it }) != null }
        println("image from the session's download: ${image!!.data.readBytes().size} bytes")
        // Its stream is read once: asked again, the image is left to the WebView, which loads it from the network.
        val again = client.shouldInterceptRequest(web, "$base/dot.png")
        // When the second ask gives null, the bytes are fetched from the server directly to show
        // what the WebView would load.
        println("image asked again: " + (again?.data?.readBytes()?.size ?: "WebView loads it: ${URL("$base/dot.png").readBytes().size}") + " bytes")
        println("page.html?page=2 from the cache session: ${client.shouldInterceptRequest(web, "$base/page.html?page=2")} (null: the WebView loads it)")
        // The cache file and row are keyed by the id SonicUtils derives from the image URL; the
        // row may appear later, so it is polled.
        val id = SonicUtils.getResourceId("$base/dot.png")
        val row = { ResourceDataRows.queryResource(SonicDbHelper.getInstance().readableDatabase, id) }
        until { row() != null }
        println("image cached: ${File(Files.getResourcePath(id)).length()} bytes on disk, ResourceData row size ${row()!!.size}, eTag ${row()!!.eTag}")

        // Granting camera and media permissions up front lets each picker go on to the system
        // screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        (0 until 4).forEach { choice ->
            var received: List<Uri>? = null
            shadowOf(web).webChromeClient!!.onShowFileChooser(web, { received = it?.toList() }, null)
            val popUpIntent = shadowOf(activity).nextStartedActivityForResult.intent
            val popUp = open(popUpIntent)
            // The pop-up shows a dialog whose RecyclerView lists the choices; measuring and laying
            // it out by hand creates the item views to click.
            val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvItems)!!
            list.measure(0, 0); list.layout(0, 0, 500, 1000)
            val item = list.getChildAt(choice) as TextView
            item.performClick()
            val pickerIntent = shadowOf(popUp).nextStartedActivityForResult.intent
            val picker = open(pickerIntent)
            // The system's camera, gallery or file screen answers with a file made for the run.
            val system = shadowOf(picker).nextStartedActivityForResult.intent
            shadowOf(picker).receiveResult(system, Activity.RESULT_OK, Intent().setData(Uri.parse("file:///sdcard/run-$choice.jpg")))
            // Results go back by hand, each as the answer to the intent that started that
            // activity: picker to pop-up, then pop-up to MainActivity.
            shadowOf(popUp).receiveResult(pickerIntent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
            shadowOf(activity).receiveResult(popUpIntent, shadowOf(popUp).resultCode, shadowOf(popUp).resultIntent)
            shadowOf(Looper.getMainLooper()).idle()
            println("file input: pop-up '${item.text}' -> ${pickerIntent.component!!.className.substringAfterLast('.')} -> ${system.action} -> the page received $received")
        }
        server.stop(0)
    }

    /**
     * Set by launch; show reads it, so show needs a launch first.
     */
    private lateinit var activity: MainActivity

    private fun launch(): MainActivity {
        // onActivity runs the block on the main thread before launch returns, so the field is set
        // when it is returned.
        ActivityScenario.launch(MainActivity::class.java).onActivity { activity = it }
        return activity
    }

    /**
     * On the activity's store this returns the SettingsViewModel already kept there under the
     * default key, if any.
     */
    private fun viewModel(activity: MainActivity) =
        ViewModelProvider(activity, SettingsViewModelFactory(activity))[SettingsViewModel::class.java]

    /**
     * Builds the activity the intent names with that intent and takes it through setup, so a
     * started activity can be run by hand.
     */
    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()

    private fun show(step: String) {
        rule.mainClock.advanceTimeBy(3000)
        rule.waitForIdle()
        println("=== $step ===\n" + rule.onRoot().printToString(maxDepth = 20))
        webViews(activity.window.decorView).forEach { println("WebView url: " + it.url) }
    }

    private fun until(check: () -> Boolean) = waitFor { rule.waitForIdle(); check() }

}
