package app.permission

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.google.firebase.FirebaseApp
import com.nar.farmblas.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CrashReporterTest {
    // MainActivity sets up Crashlytics and the report's build and version lines.
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun reportRecordsANonFatalEventWithTheAppsVersion() {
        CrashReporter.report(IllegalStateException("boom"))
        // Crashlytics writes under the context it was set up with (the first test's, when several run).
        val recorded = { FirebaseApp.getInstance().applicationContext.filesDir.walk()
            .any { it.isFile && it.name.startsWith("event") && it.readText().contains(": 1\\n: 1.0\\n: boom") } }
        repeat(50) { if (!recorded()) Thread.sleep(100) }
        assertTrue(recorded())
    }
}
