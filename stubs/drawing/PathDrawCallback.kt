// Stand-in for foundation's private border-path draw lambda: the content, then the path filled with the brush.
package drawing

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

class PathDrawCallback(val path: Path, val id: Int, val brush: Brush) : (ContentDrawScope) -> Unit {
    override fun invoke(scope: ContentDrawScope) {
        scope.drawContent()
        scope.drawPath(path, brush)
    }
}
