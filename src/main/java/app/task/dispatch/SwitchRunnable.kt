/*
 * Runs one deferred job, picked by switchId, using the three untyped constructor values cast to
 * the types that job needs. Case 0 starts an emoji metadata load on a thread pool, cases 1 to 3
 * forward to library entry points, and cases 4 and 5 run token and login steps that report errors
 * back to their handlers. Case 6 chains a callable's task to a CompletionHolder. Any other id
 * escapes text into a script call and loads it into a web view. A wrong id or mismatched argument
 * types fails with a ClassCastException at the casts.
 */
package app.task.dispatch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.emoji.EmojiLoadTask
import app.emoji.support.createEmojiCompatConfig
import app.emojiconfig.FontRequestMetadataLoader as FontMetadataLoader
import androidx.emoji2.text.EmojiCompat.MetadataRepoLoaderCallback as LookupCallback
import strings.StringLookup
import app.platform.error.AuthError
import app.platform.error.AuthResponseError
import app.platform.oauth.AuthRequest
import app.platform.oauth.LoginHandler
import app.platform.oauth.TokenHandler
import app.task.future.CompletionHolder
import app.task.future.ListenableTask
import app.task.host.DispatchHost
import app.task.host.ResultForwarder
import app.interop.StringTemplate
import app.web.WebBridge
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor

/**
 * Runs one of several deferred calls on [arg1], [arg2] and [arg3], chosen by [switchId].
 */
class SwitchRunnable(
    @JvmField val arg1: Any?,
    @JvmField val arg2: Any?,
    @JvmField val arg3: Any?,
    @JvmField val switchId: Int,
) : Runnable {
    override fun run() {
        // Any id outside 0 to 6, negative ones included, falls to the else branch and is treated
        // as the web bridge call.
        when (switchId) {
            0 -> {
                val task = arg1 as EmojiLoadTask
                val callback = arg2 as LookupCallback
                val executor = arg3 as ThreadPoolExecutor
                try {
                    // A null config becomes a thrown RuntimeException, so it takes the same
                    // failure path as any load error.
                    val provider = createEmojiCompatConfig(task.context)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val loader = provider.loader as FontMetadataLoader
                    // The executor is set while holding the loader's lock, before load is called.
                    synchronized(loader.lock) {
                        loader.executor = executor
                    }
                    provider.loader.load(LoadCallback(callback, executor))
                } catch (t: Throwable) {
                    callback.onFailed(t)
                    executor.shutdown()
                }
            }
            // 1-3: the bodies AppsFlyer's own public entry points run (1 and 2 post them on its executor).
            1 -> (arg1 as com.appsflyer.internal.AFb1vSDK).performOnDeepLinking(
                arg3 as Intent,
                arg2 as Context,
            )
            2 -> (arg1 as com.appsflyer.internal.AFd1fSDK).values(
                arg2 as Throwable,
                arg3 as String,
            )
            3 -> (arg1 as com.appsflyer.internal.AFi1kSDK).AFInAppEventType(
                arg2 as com.appsflyer.internal.AFi1pSDK,
                arg3 as Runnable,
            ).run()
            4 -> {
                val handler = arg1 as TokenHandler
                val request = arg2 as AuthRequest
                val data = arg3 as Bundle
                try {
                    // finish gets the bundle with a null error after a successful exchange, or a
                    // null bundle with the AuthError if exchange or the first finish throws.
                    handler.exchange(data, request)
                    handler.finish(request, data, null)
                } catch (e: AuthError) {
                    handler.finish(request, null, e)
                }
            }
            5 -> {
                val handler = arg1 as LoginHandler
                val request = arg2 as AuthRequest
                val data = arg3 as Bundle
                try {
                    handler.prepare(data, request)
                    handler.complete(data, request)
                } catch (e: AuthResponseError) {
                    // The response error passes its own error, description and numeric code as
                    // text, for example code 400 becomes "400"; any other AuthError passes only
                    // its message.
                    val resp = e.details
                    handler.fail(request, resp.error, resp.description(), "${resp.code}")
                } catch (e: AuthError) {
                    handler.fail(request, null, e.message, null)
                }
            }
            6 -> {
                val callable = arg1 as Callable<*>
                val executor = arg2 as Executor
                val holder = arg3 as CompletionHolder
                val hostExecutor = DispatchHost.executor
                // A throwing callable or a result that is not a ListenableTask, which fails the
                // cast, completes the holder exceptionally instead of registering the forwarder.
                try {
                    (callable.call() as ListenableTask).addListener(executor, ResultForwarder(1, holder))
                } catch (e: Exception) {
                    holder.completer.completeExceptionally(e)
                }
            }
            else -> {
                val ev = arg1 as String
                val details = arg2 as String?
                val bridge = arg3 as WebBridge
                // The script text is built as prefix, colon, event name and an opening quote, for
                // example prefix:done(' before the escaped details.
                val builder = StringBuilder()
                    .append(StringLookup.lookup(""))
                    .append(':').append(ev).append("('")
                val escaped: String
                // Null details become the quoted text null, not a script null.
                if (details == null) {
                    escaped = "null"
                } else {
                    // Escape the text so it can sit inside a single-quoted script string.
                    val out = StringBuilder(1024)
                    for (ch in details) {
                        when {
                            // Such characters get a backslash, so it's becomes it\'s and cannot
                            // close the surrounding quote.
                            ch == '"' || ch == '\\' || ch == '/' || ch == '\'' -> out.append('\\').append(ch)
                            ch == '\t' -> out.append("\\t")
                            ch == '\b' -> out.append("\\b")
                            ch == '\n' -> out.append("\\n")
                            ch == '\r' -> out.append("\\r")
                            // form feeds are dropped
                            ch == '\u000c' -> out.append("")
                            ch <= '\u001f' -> out.append(String.format("\\u%04x", ch.code))
                            else -> out.append(ch)
                        }
                    }
                    escaped = out.toString()
                }
                val url = StringTemplate.build(builder, escaped, "')")
                // If the bridge holds no web view, nothing is loaded.
                bridge.holder.webView?.loadUrl(url)
            }
        }
    }
}
