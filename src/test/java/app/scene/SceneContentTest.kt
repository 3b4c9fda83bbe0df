/*
 * Launches the main activity and checks the scene it draws: the app name with each space turned
 * into a line break, the background and dust images, and two planes. Rule order 0 makes
 * freshAppsFlyer run before the activity rule launches anything, so each run starts with new
 * AppsFlyer state. waitForIdle lets composition settle before the nodes are looked up.
 */
package app.scene

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import app.attribution.awaitAppsFlyerListener
import app.attribution.freshAppsFlyer
import com.nar.farmblas.MainActivity
import com.nar.farmblas.R
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SceneContentTest {
    @get:Rule(order = 0)
    val fresh = object : ExternalResource() { override fun before() = freshAppsFlyer() }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun mainActivityShowsTheScene() {
        rule.waitForIdle()
        val res = rule.activity.resources
        rule.onNodeWithText(res.getString(R.string.app_name).replace(" ", "\n")).assertExists()
        rule.onNodeWithContentDescription(res.getString(R.string.background)).assertExists()
        rule.onNodeWithContentDescription(res.getString(R.string.dust)).assertExists()
        rule.onAllNodesWithContentDescription(res.getString(R.string.plane)).assertCountEquals(2)
        // The start effect ran the sync: online, it handed AppsFlyer its conversion listener.
        awaitAppsFlyerListener()
    }
}
