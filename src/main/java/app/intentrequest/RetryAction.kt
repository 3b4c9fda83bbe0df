/*
 * Runs the retry on a background coroutine in the view model's scope: first the reset, then a
 * connectivity check that starts the sync action.
 */
package app.intentrequest

import androidx.lifecycle.viewModelScope
import app.devicesettings.SettingsViewModel
import app.devicesettings.StartSyncAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import webview.ConnectivityCheck

// The offline panel's Retry: resets the state and runs the sync again.
class RetryAction(private val id: Int, private val owner: SettingsViewModel) : () -> Unit {
    override fun invoke() {
        owner.viewModelScope.launch(Dispatchers.Default) {
            // The reset comes before the check, so the sync starts from a cleared state.
            owner.resetState()
            val context = owner.deviceRepository.context
            ConnectivityCheck(context, StartSyncAction(context, 16, owner)).run()
        }
    }
}
