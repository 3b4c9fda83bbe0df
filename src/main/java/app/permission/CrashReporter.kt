/*
 * Builds a labelled, multi-line report of device brand, model and maker, SDK level, build number,
 * app version and an exception's message. It records the report with Firebase Crashlytics as a
 * non-fatal throwable. Callers may set buildNumber and appVersion at any time, and each report
 * prints their current values.
 */
package app.permission

import android.os.Build
import com.google.firebase.crashlytics.FirebaseCrashlytics
import strings.StringLookup

object CrashReporter {

    @JvmField
    val sdkInt: Int = Build.VERSION.SDK_INT

    @JvmField
    val deviceInfo: String =
        Build.BRAND + " " + Build.MODEL + " " + Build.MANUFACTURER

    /**
     * Stays null, and prints as null in reports, until a caller assigns it.
     */
    @JvmField
    var buildNumber: Int? = null

    @JvmField
    var appVersion: String? = null

    @JvmStatic
    fun report(e: Exception) {
        // Each line pairs a StringLookup label with a value, except the first label, which has
        // nothing after its colon.
        val message = StringLookup.lookup("") + ": " + "\n" +
            StringLookup.lookup("") + ": " + deviceInfo + "\n" +
            StringLookup.lookup("") + ": " + sdkInt + "\n" +
            StringLookup.lookup("") + ": " + buildNumber + "\n" +
            StringLookup.lookup("") + ": " + appVersion + "\n" +
            StringLookup.lookup("") + ": " + e.message + "\n"
        // The new Throwable carries only the text, so the recorded stack is that of report() and
        // not that of e.
        val throwable = Throwable(message)
        // Records the throwable as a non-fatal event on the crash reporter's background worker.
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }
}
