package logging

import timber.log.Timber

// The picker's log: Timber's tree, with debug as Timber's d.
object LogHolder {
    @JvmField
    val TREE = Timber.Forest
}

fun Timber.Forest.debug(message: String) = d(message)
