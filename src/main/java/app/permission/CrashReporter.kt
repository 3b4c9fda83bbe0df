package app.permission

import AVexZ3yw2sGhTR3B.Xy280KuEyjnSoQatUJoA_2
import AVexZ3yw2sGhTR3B.t0PRKyWaHmkWJq9_2
import Y1KLA6RWoaBOp3ag18U.KCxSRGAYXj1xtYVHw0QA_2
import android.os.Build
import bWc6YEDXb77NMGHZM0.J5ekjAEIIzJWxWBOU_2
import strings.StringLookup

object CrashReporter {

    @JvmField
    val sdkInt: Int = Build.VERSION.SDK_INT

    @JvmField
    val deviceInfo: String =
        Build.BRAND + " " + Build.MODEL + " " + Build.MANUFACTURER

    @JvmField
    var buildNumber: Int? = null

    @JvmField
    var appVersion: String? = null

    @JvmStatic
    fun report(e: Exception) {
        val message = StringLookup.lookup("") + ": " + "\n" +
            StringLookup.lookup("") + ": " + deviceInfo + "\n" +
            StringLookup.lookup("") + ": " + sdkInt + "\n" +
            StringLookup.lookup("") + ": " + buildNumber + "\n" +
            StringLookup.lookup("") + ": " + appVersion + "\n" +
            StringLookup.lookup("") + ": " + e.message + "\n"
        val throwable = Throwable(message)
        // Records the throwable as a non-fatal event on the crash reporter's background worker.
        val crashlytics = KCxSRGAYXj1xtYVHw0QA_2.THuvoK50rdCRhSSym5()
            .RpnT6xyM7ic39W6W(J5ekjAEIIzJWxWBOU_2::class.java)
            ?: throw NullPointerException("FirebaseCrashlytics component is not present.")
        val controller = crashlytics.kzo0Xp77O6e3xuxEP7i.kqcMlVIxVFkoWo
        val thread = Thread.currentThread()
        val currentTimeMillis = System.currentTimeMillis()
        val task = Xy280KuEyjnSoQatUJoA_2(controller, currentTimeMillis, throwable, thread)
        val worker = controller.nktoKvSrwo8r2yX3
        worker.BqwbnAv25HPg(t0PRKyWaHmkWJq9_2(worker, 0, task))
    }
}
