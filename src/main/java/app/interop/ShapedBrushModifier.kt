/*
 * A node that holds a stroke width, brush and shape, and delegates its drawing to a cache-draw
 * node it creates once when constructed. The cache-building callback is a CallbackDispatcher made
 * from index 0 and this node, and borderCache starts as null.
 */
package app.interop

import androidx.compose.ui.draw.CacheDrawModifierNode as CacheDrawNode
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.node.DelegatingNode

internal class ShapedBrushModifier(@JvmField var strokeWidth: Float, @JvmField var brush: Brush, @JvmField var shape: Shape) : DelegatingNode() {
    @JvmField
    var borderCache: BorderCache? = null
    @JvmField
    val drawModifier: CacheDrawNode

    init {
        val onBuildDrawCache = CallbackDispatcher(0, this)
        // Passing the node through delegate attaches it as a child of this node, so it shares this
        // node's lifecycle.
        drawModifier = delegate(CacheDrawNode(onBuildDrawCache as CacheDrawScope.() -> DrawResult))
    }
}
