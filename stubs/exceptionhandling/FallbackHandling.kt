// Stand-in for kotlinx.coroutines' internal handleUncaughtCoroutineException.
package exceptionhandling

import kotlin.coroutines.CoroutineContext

object FallbackHandling {
    /** Hands the exception to the current thread's uncaught-exception handler. */
    fun handleUncaught(context: CoroutineContext, exception: Throwable) {
        val thread = Thread.currentThread()
        thread.uncaughtExceptionHandler?.uncaughtException(thread, exception)
    }
}
