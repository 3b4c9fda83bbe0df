// Stand-ins for datastore's internal SingleProcessDataStore (file registry, downstream state) and its Final state.
package storage

import java.io.File

class FileDataStore(produceFile: () -> File) {
    val state = Downstream()
    /**
     * Unlike datastore, a path that is already registered is not rejected here.
     */
    private val file by lazy { produceFile().also { synchronized(ACTIVE_FILES_LOCK) { activeFiles.add(it.absolutePath) } } }

    fun dataFile(): File = file

    class Downstream {
        @Volatile
        var value: Any? = null

        fun publish(newValue: Any?) {
            value = newValue
        }
    }

    companion object {
        @JvmField
        val ACTIVE_FILES_LOCK = Any()
        @JvmField
        val activeFiles = HashSet<String>()
    }
}

class FinalState(val finalException: Throwable)
