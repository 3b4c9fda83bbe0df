package app.pooling

import androidx.customview.poolingcontainer.PoolingContainerListener

// The pooling-container listeners of one view (kept in its tag), told when the view is released.
class PoolingContainerListenerHolder {
    private val listeners = ArrayList<PoolingContainerListener>()

    fun addListener(listener: PoolingContainerListener) {
        listeners.add(listener)
    }

    fun onRelease() {
        for (i in listeners.lastIndex downTo 0) listeners[i].onRelease()
    }
}
