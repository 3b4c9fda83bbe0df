package app.threading

import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicLong

// Makes threads named `name` followed by the counter's next value.
class NamedThreadFactory(private val name: String, private val count: AtomicLong) : ThreadFactory {
    override fun newThread(runnable: Runnable): Thread =
        Executors.defaultThreadFactory().newThread(runnable).apply { name = this@NamedThreadFactory.name + count.getAndIncrement() }
}
