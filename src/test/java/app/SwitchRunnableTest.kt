/*
 * Robolectric tests for three pieces of the app's async plumbing. The first is the script bridge
 * that hands escaped diff data to a page callback. The second is SwitchRunnable forwarding a
 * future's value or failure into a completion holder. The third is the suspend invoker that
 * threads one value through a resolver, a callback, a listener and an emitter.
 */
package app

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import app.callback.Callback
import app.coroutine.suspend.Resolver
import app.coroutine.suspend.invokeSuspend
import app.events.Scope
import app.flow.Emitter
import app.flow.Options
import app.task.dispatch.SwitchRunnable
import app.task.future.CompletionHolder
import app.task.future.ListenableTask
import androidx.compose.runtime.mutableStateOf
import client.SessionJsInterface
import client.SessionLink
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Callable

@RunWith(RobolectricTestRunner::class)
class SwitchRunnableTest {
    /**
     * Delegates every future method to the settable future, so the test completes the task by
     * setting that future.
     */
    private class Task(val future: SettableFuture<Any>) : ListenableTask, ListenableFuture<Any> by future

    @Test
    fun pageCallbackGetsTheDataEscapedForAScriptString() {
        val webView = WebView(ApplicationProvider.getApplicationContext())
        val link = SessionLink().apply { this.webView = webView; diffData = "a'b\"c\\d/e\t\n\r\u0001\u000cf" }
        SessionJsInterface(link, Intent()).getDiffData2("cb")
        // Runs anything posted to the main looper before lastLoadedUrl is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(":cb('a\\'b\\\"c\\\\d\\/e\\t\\n\\r\\u0001f')", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun futureBranchForwardsTheValueOrTheFailure() {
        val done = Task(SettableFuture.create())
        val holder = CompletionHolder()
        // The inline executor runs listeners on the calling thread, so setting the future
        // completes the holder before the next assertion.
        SwitchRunnable(Callable { done }, java.util.concurrent.Executor { it.run() }, holder, 6).run()
        done.future.set("v")
        assertEquals("v", holder.completer.getCompleted())
        val failed = CompletionHolder()
        SwitchRunnable(Callable<Any> { throw IllegalStateException("x") }, java.util.concurrent.Executor { it.run() }, failed, 6).run()
        assertEquals("x", failed.completer.getCompletionExceptionOrNull()!!.message)
    }

    @Test
    fun suspendInvokerResolvesTheSlotsValues() = runBlocking {
        val emitted = ArrayList<Any?>()
        val heard = ArrayList<Any?>()
        val result = invokeSuspend(
            Resolver { v, _ -> "$v!" }, mutableStateOf<Any?>(Callback { "<$it>" }), mutableStateOf<Any?>(app.events.Listener { heard.add(it) }),
            Options(false), "x", mutableStateOf<Any?>(Emitter { emitted.add(it) }), Scope(this),
        )
        // The resolver turns "x" into "x!", and the callback wraps it as "<x!>". That same result
        // reaches the listener and the emitter once each.
        assertEquals(listOf("<x!>", listOf("<x!>"), listOf("<x!>")), listOf(result, heard, emitted))
    }
}
