package app.task.host

import java.util.concurrent.Executor

object DispatchHost {
    // Runs each task at once on the calling thread.
    @JvmField
    val executor: Executor = Executor { it.run() }
}
