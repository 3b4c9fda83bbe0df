package scene

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import webview.ConnectivityCheck
import kotlin.coroutines.Continuation

// The scene's launched effect: runs the sync once with the scene's callback.
class SceneStartEffect(
    private val context: Context,
    private val onEvent: Function1<*, *>,
    completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) = ConnectivityCheck(context, onEvent as (String?) -> Unit).run()
}
