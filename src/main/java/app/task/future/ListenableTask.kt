package app.task.future

import app.task.host.ResultForwarder
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor

// A ListenableFuture whose listeners are added executor first; a ResultForwarder learns the future it reads.
interface ListenableTask : ListenableFuture<Any> {
    fun addListener(executor: Executor, listener: Runnable) {
        if (listener is ResultForwarder) listener.source = this
        addListener(listener, executor)
    }
}
