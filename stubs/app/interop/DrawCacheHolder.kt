// Stand-in for a Compose node whose launched job waits for its draw cache (no public counterpart).
package app.interop

import kotlinx.coroutines.CompletableDeferred

class DrawCacheHolder {
    val drawCache = CompletableDeferred<Any?>()

    suspend fun awaitDrawCache(): Any? = drawCache.await()
}
