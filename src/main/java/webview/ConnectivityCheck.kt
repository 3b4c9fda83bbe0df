/*
 * Checks network state once per run() call and reports it through the callback: a missing
 * connectivity manager or no connected active network gives a non-null message.
 */
package webview

import android.content.Context
import android.net.ConnectivityManager

class ConnectivityCheck(private val context: Context, private val callback: Function1<String?, Unit>) {

    public final fun run() {
        val service = this.context.getSystemService("connectivity")
        val connectionManager = service as? ConnectivityManager
        val networkInfo = connectionManager?.activeNetworkInfo
        // A null active network counts as disconnected, the same as one that reports not
        // connected.
        val isConnected = networkInfo != null && networkInfo.isConnected
        val message = when {
            connectionManager == null -> ""
            !isConnected -> ""
            else -> null
        }
        // A message (offline) or null (online) goes to the callback.
        this.callback.invoke(message)
    }

}
