/*
 * Bridges the install-referrer service callbacks to a coroutine: the first callback hands the
 * referrer string, or an empty one, to AttributionCallback with the waiting continuation, then
 * closes the client.
 */
package referrer

import app.attribution.AttributionCallback
import app.callback.CallbackResult
import app.permission.CrashReporter
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import kotlinx.coroutines.CancellableContinuation

// Resumes once with the install referrer, "" when it can't be read, and ends the connection.
class InstallReferrerListener(
    private val cont: CancellableContinuation<String>,
    private val client: InstallReferrerClient,
) : InstallReferrerStateListener {

    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        val referrer = try {
            // A response code other than OK, or an exception while reading the details, yields ""
            // (the exception is reported first).
            if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) client.installReferrer.installReferrer else ""
        } catch (e: Exception) {
            CrashReporter.report(e)
            ""
        }
        finish(referrer)
    }

    override fun onInstallReferrerServiceDisconnected() = finish("")

    private fun finish(referrer: String?) {
        AttributionCallback(cont).onResult(CallbackResult(referrer))
        client.endConnection()
    }
}
