/*
 * Wraps the owner's awaitDrawCache call as a suspend block to launch in a coroutine.
 */
package app.interop

import kotlinx.coroutines.CoroutineScope as LaunchScope

internal fun awaitDrawCacheLambda(owner: DrawCacheHolder): suspend LaunchScope.() -> Unit = {
    owner.awaitDrawCache()
}
