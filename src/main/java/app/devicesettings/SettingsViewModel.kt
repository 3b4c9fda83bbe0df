/*
 * Keeps a status string as Compose state and mirrors each new value into the cache repository.
 * updateTag saves the given string, optionally sends a price match from it to OneSignal as a user
 * tag, and then publishes the string as the status. resetState replaces the status with a
 * looked-up string and saves an empty string. getDomainAttributesDatabase starts a
 * NetworkParamsFetcher coroutine on the default dispatcher.
 */
package app.devicesettings

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.attribution.AttributionInitializer
import app.attribution.CacheRepository
import app.attribution.ContextHolder
import app.permission.CrashReporter
import strings.StringLookup
import com.onesignal.OneSignal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SettingsViewModel(
    val deviceRepository: ContextHolder,
    val cacheRepository: CacheRepository,
    val dataRepository: AttributionInitializer
) : ViewModel() {

    /**
     * Starts as null and is written only by this class's methods, so anything reading it sees the
     * latest updateTag or resetState value.
     */
    val statusLiveData: MutableState<String?> = mutableStateOf(null)


    suspend fun resetState() {
        statusLiveData.value = StringLookup.lookup("")
        cacheRepository.save("")
    }

    suspend fun updateTag(cacheString: String, tagNetwork: Boolean) {
        cacheRepository.save(cacheString)
        // The price tag goes to the push SDK only where it is set up.
        if (tagNetwork && OneSignal.isInitialized) {
            // Second group of the named pattern; a blank or "null" match counts as missing
            val pricePattern = Regex("(" + StringLookup.lookup("") + "")
            val regexResult = pricePattern.find(cacheString)
            val priceValue: String? = when {
                // A missing match, a missing group 2 or a blank group such as "  " all give null,
                // which sends the fallback lookup value as the tag.
                regexResult?.groups?.get(2)?.value.isNullOrBlank() -> null
                regexResult?.groups?.get(2)?.value == "null" -> null
                else -> regexResult?.groups?.get(2)?.value
            }
            // Logs in with the app version's text as the external id before adding the tag, so the
            // tag attaches to that user.
            OneSignal.login(CrashReporter.appVersion.toString(), null)
            OneSignal.User.addTag(StringLookup.lookup(""), priceValue ?: StringLookup.lookup(""))
        }
        statusLiveData.value = cacheString
    }

    fun getDomainAttributesDatabase(dom: String) {
        viewModelScope.launch(Dispatchers.Default, block = NetworkParamsFetcher(this, dom))
    }


}
