package runtimeutil

import androidx.compose.runtime.InternalComposeApi
import composition.ComposerState

/** Node bookkeeping of compiled layout bodies (Compose's Updater and currentCompositeKeyHash). */
object CompositionOps {
    @OptIn(InternalComposeApi::class)
    fun currentKeyHash(composer: ComposerState): Int = composer.composer.compositeKeyHashCode.hashCode()

    fun failInvalidApplier(): Unit = error("Invalid applier")

    // Writes the value into the node only on insertion or when it changed.
    fun <V> updateNode(composer: ComposerState, value: V, setter: Function2<*, V, Unit>) {
        if (composer.inserting || composer.rememberedValue() != value) {
            composer.storeValue(value)
            composer.applyChange(value, setter)
        }
    }
}
