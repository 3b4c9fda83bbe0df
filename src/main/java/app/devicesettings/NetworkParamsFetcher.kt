package app.devicesettings

import app.attribution.AttributionFetcher
import kotlinx.coroutines.CoroutineScope

// The sync's online part: the page URL built from the domain and the attribution data becomes the status.
class NetworkParamsFetcher(private val owner: SettingsViewModel, private val dom: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.updateTag(AttributionFetcher(owner.dataRepository).fetch(dom), true)
    }
}
