package app.devicesettings

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.attribution.AttributionListener
import app.attribution.awaitAppsFlyerListener
import com.nar.farmblas.MainActivity
import com.nar.farmblas.R
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class OfflinePanelTest {
    private val cm get() = ApplicationProvider.getApplicationContext<Context>().getSystemService(ConnectivityManager::class.java)

    @get:Rule(order = 0)
    val offline = object : ExternalResource() {
        override fun before() = shadowOf(cm).setActiveNetworkInfo(null)
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun offlineShowsPanelAndRetrySyncsAgain() {
        val panel = rule.activity.getString(R.string.you_have_no_internet_connection)
        rule.onNodeWithText(panel).assertIsDisplayed()
        shadowOf(cm).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        )
        rule.onNodeWithText(rule.activity.getString(R.string.retry)).performClick()
        // The sync runs again: it waits for the conversion data, which the test hands to AppsFlyer's listener.
        awaitAppsFlyerListener().onConversionDataFail("no server")
        rule.waitUntil(10_000) { rule.onAllNodesWithTextCount(panel) == 0 }
    }

    private fun androidx.compose.ui.test.junit4.AndroidComposeTestRule<*, *>.onAllNodesWithTextCount(text: String) =
        onAllNodes(androidx.compose.ui.test.hasText(text)).fetchSemanticsNodes().size
}
