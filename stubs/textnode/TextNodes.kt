// Stand-ins for foundation's internal text nodes and their layout caches (TextAnnotatedStringNode with
// MultiParagraphLayoutCache, TextStringSimpleNode with ParagraphLayoutCache).
package textnode

import androidx.compose.ui.text.Paragraph
import androidx.compose.ui.text.ParagraphIntrinsics
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection

class SimpleTextNode {
    private val cache = LayoutCache()

    fun layoutCache() = cache

    class LayoutCache {
        /**
         * Nothing in this stub computes layoutResult, so it stays null until set from outside,
         * while foundation's cache stores it after laying out text.
         */
        var layoutResult: TextLayoutResult? = null
    }
}

class StaticTextNode(text: String, style: TextStyle, fontFamilyResolver: FontFamily.Resolver) {
    private val cache = LayoutCache(text, style, fontFamilyResolver)

    fun layoutCache() = cache

    class LayoutCache(val text: String, val style: TextStyle, val fontFamilyResolver: FontFamily.Resolver) {
        var layoutDirection: LayoutDirection? = null
        var density: Density? = null
        /**
         * paragraph likewise stays null here, since no layout runs in this stub.
         */
        var paragraph: Paragraph? = null
        var paragraphIntrinsics: ParagraphIntrinsics? = null
        var prevConstraints = Constraints()
        var maxLines = Int.MAX_VALUE
        var softWrap = true
        var overflow = TextOverflow.Clip
        var layoutSize = IntSize.Zero
    }
}
