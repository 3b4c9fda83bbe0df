/*
 * Hosts the page WebView in Compose and keeps its supporting state across recompositions.
 * WebViewFactory builds the WebView inside AndroidView, sharing the session holder, file chooser
 * holder, result launcher and WebView holder. When rememberSaveable hands back a saved WebView,
 * the new one is restored from it. A system back press goes through ViewInteropAction with the
 * WebView holder. Leaving the composition destroys the page's session, if there is one.
 */
package app.content

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import app.interop.CallbackDispatcher
import app.interop.FileChooserHolder
import app.interop.ViewInteropAction
import app.sonic.SonicSessionData
import web.WebBackHandler
import webview.WebViewFactory
import webview.WebViewStateSaver

// The page screen: the WebView for the status URL, with back navigation, saved state and file upload.
@Suppress("UNCHECKED_CAST")
@Composable
fun TextContent(status: String, fallback: () -> Unit) {
    val context = LocalContext.current
    // Holds the page's cache session, if any; it is passed to WebViewFactory and read on dispose.
    val sessionState = remember { mutableStateOf<SonicSessionData?>(null) }
    // The WebView's state is saved with the screen; a restored one hands its history to the new WebView.
    val webViewHolder = rememberSaveable(
        stateSaver = Saver(WebViewStateSaver, CallbackDispatcher(28, context) as (Bundle) -> WebView?)
    ) { mutableStateOf<WebView?>(null) }
    val backHandler = remember { WebBackHandler() }
    val chooser = remember { FileChooserHolder() }
    // Activity results go to CallbackDispatcher 27 together with the chooser; the launcher itself
    // is handed to WebViewFactory.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult(), CallbackDispatcher(27, chooser) as (ActivityResult) -> Unit
    )
    BackHandler { ViewInteropAction(webViewHolder, 12, backHandler).invoke() }
    // destroy(false) on a session still loading (state 1) only marks it, and it is destroyed once
    // its page is ready; in any other state it is destroyed at once.
    DisposableEffect(Unit) { onDispose { sessionState.value?.destroy(false) } }
    // The saved WebView's history is copied into the new WebView through a Bundle, and then the
    // saved one is destroyed; without a saved WebView, the new one starts fresh.
    AndroidView(factory = { ctx ->
        val restored = webViewHolder.value
        WebViewFactory(sessionState, fallback, (context as? Activity)?.intent, status, chooser, launcher, context, webViewHolder)
            .invoke(ctx).apply { restored?.let { restoreState(Bundle().also(it::saveState)); it.destroy() } }
    }, modifier = Modifier.fillMaxSize())
}
