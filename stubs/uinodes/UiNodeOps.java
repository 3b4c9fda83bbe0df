// Stand-in for Compose UI's ComposeUiNode constructor/setters and modifierMaterializerOf (PublishedApi internal: only Java can name them).
package uinodes;

import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.ComposeUiNode;
import composition.ComposerState;
import composition.NodeUpdater;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class UiNodeOps {
    public static final Function0<Object> nodeConstructor = (Function0) ComposeUiNode.Companion.getConstructor();
    public static final Function2<Object, Object, Unit> setMeasurePolicy = (Function2) ComposeUiNode.Companion.getSetMeasurePolicy();
    public static final Function2<Object, Object, Unit> setLocals = (Function2) ComposeUiNode.Companion.getSetResolvedCompositionLocals();
    public static final Function2<Object, Object, Unit> setKeyHash = (Function2) ComposeUiNode.Companion.getSetCompositeKeyHash();
    public static final Function2<Object, Object, Unit> setModifier = (Function2) ComposeUiNode.Companion.getSetModifier();

    public static Materializer materializerOf(Modifier modifier) { return new Materializer(modifier); }

    /** Materializes the node's modifier and writes it into the node. */
    public static final class Materializer {
        private final Modifier modifier;
        Materializer(Modifier modifier) { this.modifier = modifier; }
        public void render(NodeUpdater updater, ComposerState composer, int changed) {
            updater.update(ComposedModifierKt.materializeModifier(composer.getComposer(), modifier), setModifier);
        }
    }
}
