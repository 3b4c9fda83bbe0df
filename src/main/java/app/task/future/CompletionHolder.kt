package app.task.future

import kotlinx.coroutines.CompletableDeferred

// Holds the completer the dispatcher settles; callers await it.
class CompletionHolder {
    @JvmField
    val completer = CompletableDeferred<Any?>()
}
