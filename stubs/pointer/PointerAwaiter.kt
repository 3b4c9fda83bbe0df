// Stand-in for Compose UI's internal pointer-input coroutine that awaits the next pointer event.
package pointer

import kotlinx.coroutines.CancellableContinuation

class PointerAwaiter {
    var continuation: CancellableContinuation<*>? = null
}
