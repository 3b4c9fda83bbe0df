package app.interop

import draw.CacheDrawNode
import draw.CacheDrawNodeImpl
import draw.DrawCacheScope
import draw.EmptyCacheParams
import graphics.Brush
import graphics.Shape
import nodes.DelegatingNodeBase

internal class ShapedBrushModifier(@JvmField var strokeWidth: Float, @JvmField var brush: Brush, @JvmField var shape: Shape) : DelegatingNodeBase() {
    @JvmField
    var node: StrokeCache? = null
    @JvmField
    val drawModifier: CacheDrawNode

    init {
        // The build lambda holds this instance, so the cache reads the current strokeWidth, brush
        // and shape.
        val onBuildDrawCache = BuildCacheLambda(0, this)
        // drawModifier is a val, so this one installed cache node serves for the modifier's whole
        // lifetime.
        drawModifier = CacheDrawNodeImpl(DrawCacheScope().also { it.cacheParams = EmptyCacheParams.instance }, onBuildDrawCache).also { installDrawModifier(it) }
    }
}
