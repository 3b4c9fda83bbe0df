package app.task.future

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture

// The completer of `future`: whoever holds this settles the future the caller waits on.
class CompletionHolder {
    lateinit var completer: CallbackToFutureAdapter.Completer<Any?>

    @JvmField
    val future: ListenableFuture<Any?> = CallbackToFutureAdapter.getFuture { completer = it; "CompletionHolder" }
}
