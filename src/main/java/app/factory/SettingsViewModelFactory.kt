/*
 * Creates the SettingsViewModel with its context holder, cache repository and attribution
 * initializer, all built on the application context.
 */
package app.factory

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.attribution.AttributionInitializer
import app.attribution.CacheRepository
import app.attribution.ContextHolder
import app.devicesettings.SettingsViewModel

class SettingsViewModelFactory(private val context: Context) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // With the application context, the ViewModel does not hold an Activity.
        val app = context.applicationContext
        return SettingsViewModel(ContextHolder(app), CacheRepository(app), AttributionInitializer(app)) as T
    }
}
