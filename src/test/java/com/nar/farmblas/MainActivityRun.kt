package com.nar.farmblas

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's start command: `mvn -q test -Dtest=MainActivityRun`. Launches MainActivity under Robolectric,
 * prints what the screen shows (texts, buttons, a WebView's URL). No PNG: Robolectric's native graphics fail to
 * load the system fonts here (robolectric/robolectric#9039), and the legacy graphics draw nothing.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityRun {

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        rule.mainClock.advanceTimeBy(3000)
        rule.waitForIdle()
        val root = rule.activity.window.decorView
        println("=== screen ===\n" + rule.onRoot(useUnmergedTree = false).printToString(maxDepth = 20))
        webViews(root).forEach { println("WebView url: " + it.url) }
    }

    private fun webViews(view: View): List<WebView> = when (view) {
        is WebView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }
}
