/*
 * Launches the main activity with no active network and checks that the offline panel appears. It
 * then restores the network and taps Retry. Once the faked conversion data arrives, the sync must
 * replace the panel within ten seconds.
 */
package app.devicesettings

import android.content.Context
import android.net.ConnectivityManager
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import app.attribution.awaitAppsFlyerListener
import app.attribution.freshAppsFlyer
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.nar.farmblas.MainActivity
import com.nar.farmblas.R
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OfflinePanelTest {
    private val cm = ApplicationProvider.getApplicationContext<Context>().getSystemService(ConnectivityManager::class.java)!!
    /**
     * Kept before the rule clears it, so it can be put back later.
     */
    private val network = cm.activeNetworkInfo

    /**
     * Order 0 makes the network vanish and AppsFlyer reset before the order 1 rule launches the
     * activity.
     */
    @get:Rule(order = 0)
    val offline = object : ExternalResource() {
        override fun before() { freshAppsFlyer(); shadowOf(cm).setActiveNetworkInfo(null) }
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun offlineShowsPanelAndRetrySyncsAgain() {
        val panel = rule.activity.getString(R.string.you_have_no_internet_connection)
        rule.onNodeWithText(panel).assertIsDisplayed()
        // With the network back, Retry runs the sync again: the attribution's URL replaces the panel.
        shadowOf(cm).setActiveNetworkInfo(network)
        rule.onNodeWithText(rule.activity.getString(R.string.retry)).performClick()
        awaitAppsFlyerListener().onConversionDataSuccess(mapOf("k" to "v"))
        // Passes once no node shows the panel text, and fails after 10 s.
        rule.waitUntil(10000) { rule.onAllNodesWithText(panel).fetchSemanticsNodes().isEmpty() }
    }
}
