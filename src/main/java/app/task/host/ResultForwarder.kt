package app.task.host

import app.task.future.CompletionHolder
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future

// Once `source` is done, settles the holder's completer the same way (value, failure or cancellation).
class ResultForwarder(@JvmField val kind: Int, private val holder: CompletionHolder) : Runnable {
    @JvmField
    var source: Future<*>? = null

    override fun run() {
        try {
            holder.completer.complete(source!!.get())
        } catch (e: ExecutionException) {
            holder.completer.completeExceptionally(e.cause ?: e)
        } catch (e: CancellationException) {
            holder.completer.cancel(e)
        }
    }
}
