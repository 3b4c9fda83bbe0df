package app.attribution

import java.net.URLEncoder

class AttributionFetcher(private val initializer: AttributionInitializer) {
    // The page URL: the domain, the conversion data's query parameters, then the install referrer's value.
    suspend fun fetch(input: String): String {
        val params = initializer.startAppsFlyer().map { "${it.key}=${it.value}" } +
            (AttributionInitializer.spareA + "=" + URLEncoder.encode(initializer.fetchInstallReferrer(), "UTF-8"))
        return input + "?" + params.joinToString("&")
    }
}
