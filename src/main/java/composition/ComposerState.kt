package composition

import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.ScopeUpdateScope

/** What a compiled composable body is handed: the composer it works on. */
interface ComposerHandle

/** The compiled bodies' composer: forwards each step to the real Compose [Composer]. */
class ComposerState(val composer: Composer) : ComposerHandle {
    val applier: Applier<*> get() = composer.applier
    val inserting: Boolean get() = composer.inserting

    fun beginRestartGroup(key: Int) { composer.startRestartGroup(key) }
    fun endRestartGroup(): RestartScope? = composer.endRestartGroup()?.let { RestartScope(it) }
    fun beginGroup(key: Int) = composer.startReplaceGroup(key)
    // true closes the node opened by beginNode, false a group opened by beginGroup
    fun endGroup(node: Boolean) = if (node) composer.endNode() else composer.endReplaceGroup()
    fun hasChanged(value: Any?) = composer.changed(value)
    fun differsFrom(value: Any?) = composer.changed(value)
    fun canSkip() = composer.skipping
    fun skipGroup() = composer.skipToGroupEnd()
    @OptIn(InternalComposeApi::class)
    fun <T> readLocal(local: CompositionLocal<T>): T = composer.consume(local)
    fun currentLocals(): CompositionLocalMap = composer.currentCompositionLocalMap
    fun beginNode() = composer.startReusableNode()
    fun <T> createNode(factory: () -> T) = composer.createNode(factory)
    fun reuseNode() = composer.useNode()
    fun rememberedValue(): Any? = composer.rememberedValue()
    fun storeValue(value: Any?) = composer.updateRememberedValue(value)
    fun <V> applyChange(value: V, block: Function2<*, V, Unit>) {
        @Suppress("UNCHECKED_CAST")
        composer.apply(value, block as Any?.(V) -> Unit)
    }

    /** Runs a real @Composable from a compiled body through the lambda's compiled (Composer, Int) form. */
    @Suppress("UNCHECKED_CAST")
    fun <R> call(block: @Composable () -> R): R = (block as (Composer, Int) -> R)(composer, 0)

    class RestartScope(private val scope: ScopeUpdateScope) {
        var restartBlock: ((Composer, Int) -> Unit)? = null
            set(block) { field = block; if (block != null) scope.updateScope(block) }
    }
}

/** The updater a node's modifier materializer writes through (Compose's SkippableUpdater). */
class NodeUpdater(val composer: ComposerState) {
    fun <V> update(value: V, setter: Function2<*, V, Unit>) {
        composer.beginGroup(509942095)
        runtimeutil.CompositionOps.updateNode(composer, value, setter)
        composer.endGroup(false)
    }
}
