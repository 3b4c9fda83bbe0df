// Stand-in for Compose's merged onDispose results: code 3 disposes a DisposableTarget, any other a PlatformHandle.
package effects

import androidx.compose.runtime.DisposableEffectResult
import platform.PlatformHandle
import runtime.DisposableTarget

class DisposeCallback(val code: Int, val target: Any) : DisposableEffectResult {
    override fun dispose() {
        if (code == 3) (target as DisposableTarget).dispose() else (target as PlatformHandle).dispose()
    }
}
