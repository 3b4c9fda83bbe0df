// Stand-in for Compose foundation's rememberBoxMeasurePolicy and BoxScopeInstance (PublishedApi internal: only Java can name them).
package layouts;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.layout.MeasurePolicy;
import composition.ComposerState;

public final class BoxLayouts {
    public static final BoxScope scope = BoxScopeInstance.INSTANCE;

    public static MeasurePolicy measurePolicyFor(Alignment alignment, boolean propagateMinConstraints, ComposerState composer) {
        return BoxKt.rememberBoxMeasurePolicy(alignment, propagateMinConstraints, composer.getComposer(), 0);
    }
}
