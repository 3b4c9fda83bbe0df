// Stand-ins for Compose UI's internal layer owner, its OwnerSnapshotObserver and an observed layer.
package platform

import androidx.compose.runtime.snapshots.SnapshotStateObserver

class LayerHost(val ownerView: OwnerView, val onLayerChanged: (ObservedLayer) -> Unit) {
    class OwnerView(private val observer: SnapshotStateObserver) {
        fun getSnapshotObserver() = this

        fun <T : Any> observeReads(target: T, onChanged: (T) -> Unit, block: () -> Any?) =
            observer.observeReads(target, onChanged) { block() }
    }
}

class ObservedLayer(val registry: MutableCollection<ObservedLayer>) : PlatformOwner
