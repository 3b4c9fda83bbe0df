// Stand-in for Compose runtime's SnapshotStateObserver internals (read observer and ObservedScopeMap).
package observation

import androidx.collection.MutableObjectIntMap

class StateObserver {
    var isPaused = false
    val lock = Any()
    var currentMap: ScopeMap? = null

    class ScopeMap {
        var currentScope: Any? = null
        var currentToken = 0
        var currentScopeReads: MutableObjectIntMap<Any?>? = null
        val scopeToValues = HashMap<Any, MutableObjectIntMap<Any?>>()
        val valueToScopes = HashMap<Any?, MutableSet<Any>>()

        // Stores the read with the token; a value new to the scope is linked to the scope.
        fun recordRead(value: Any?, token: Int, scope: Any, reads: MutableObjectIntMap<Any?>) {
            if (reads.put(value, token, -1) == -1) valueToScopes.getOrPut(value) { HashSet() }.add(scope)
        }
    }
}
