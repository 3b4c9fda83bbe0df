package app.permission

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CrashReporterTest {
    @Test
    fun reportRecordsANonFatalEvent() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        FirebaseApp.initializeApp(context)
        CrashReporter.report(IllegalStateException("boom"))
        // Crashlytics writes under the context it was set up with (the first test's, when several run).
        val events = { FirebaseApp.getInstance().applicationContext.filesDir.walk().filter { it.isFile && it.name.startsWith("event") }.count() }
        repeat(50) { if (events() == 0) Thread.sleep(100) }
        assertTrue(events() > 0)
    }
}
