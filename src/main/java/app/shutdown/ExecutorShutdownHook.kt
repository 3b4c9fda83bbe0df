package app.shutdown

import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit

// At process exit: shuts the executor down, waits 2 units for its tasks, then stops what is left.
class ExecutorShutdownHook(
    private val name: String,
    private val executor: ExecutorService,
    private val unit: TimeUnit,
) : Runnable {
    override fun run() {
        executor.shutdown()
        try {
            if (!executor.awaitTermination(2, unit)) executor.shutdownNow()
        } catch (e: InterruptedException) {
            executor.shutdownNow()
        }
    }
}
