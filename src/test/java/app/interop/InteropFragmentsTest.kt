/*
 * Exercises interop fragments chosen by a numeric id, through CallbackDispatcher and
 * ViewInteropAction: border drawing, click and state callbacks, text layout hand-off, the engine's
 * required-property checks and semantics collection across a modifier chain. Most inputs are built
 * by hand, with internal caches, chain links and draw-scope parameters set directly or through
 * reflection. Every such field has to be filled before the dispatcher or action is invoked, since
 * the assertions read what that single call produced.
 */
package app.interop

import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.collection.mutableVectorOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.BuildDrawCacheParams
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.text.Paragraph
import androidx.compose.ui.text.ParagraphIntrinsics
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.createFontFamilyResolver
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import app.sonic.SonicEngine
import modifier.ModifierNode
import nodes.LayoutNode
import nodes.SemanticsProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import runtime.ValueRef
import semantics.SemanticsConfig
import textnode.StaticTextNode

@RunWith(RobolectricTestRunner::class)
class InteropFragmentsTest {
    /**
     * Holds on to the node it creates so the test can read its border cache after drawing.
     * Equality is by identity, so only this same instance compares equal, and update does nothing
     * because the node's width, brush and shape never change.
     */
    private class BorderElement : ModifierNodeElement<ShapedBrushModifier>() {
        lateinit var node: ShapedBrushModifier
        override fun create() =
            ShapedBrushModifier(4f, SolidColor(Color.Red), RoundedCornerShape(topStart = 10.dp)).also { node = it }
        override fun update(node: ShapedBrushModifier) {}
        override fun equals(other: Any?) = other === this
        override fun hashCode() = 0
    }

    @Test
    fun fragmentsRunOnTheirTypes() {
        // The border node draws through CacheDrawModifierNode and dispatcher id 0 (uneven corners: a kept path).
        val element = BorderElement()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { Box(Modifier.size(40.dp, 30.dp).then(element)) }
        // Idling the main looper lets the pending composition, measure and layout run before the
        // draw below.
        shadowOf(Looper.getMainLooper()).idle()
        // Drawing the decor view into an off-screen 100x100 bitmap runs the draw pass that the
        // borderCache assertion depends on.
        activity.window.decorView.draw(Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)))
        assertNotNull(element.node.borderCache?.borderPath)

        var clicks = 0
        // An enabled click node runs its callback and a disabled one does not, so the two
        // invocations leave clicks at 1.
        CallbackDispatcher(1, ClickableNode(true) { clicks++ }).invoke(Offset.Zero)
        CallbackDispatcher(1, ClickableNode(false) { clicks++ }).invoke(Offset.Zero)
        assertEquals(1, clicks)
        val vector = mutableVectorOf<Modifier.Element>()
        // Id 16 appends the passed element to the vector and reports true.
        assertEquals(true, CallbackDispatcher(16, vector).invoke(object : Modifier.Element {}))
        assertEquals(1, vector.size)
        val state = mutableStateOf(Configuration())
        val configuration = Configuration().apply { fontScale = 2f }
        // Id 18 stores into the state a configuration equal to the argument but not the same
        // object, which is what the equality-and-identity check below demands.
        CallbackDispatcher(18, state).invoke(configuration)
        assertTrue(state.value == configuration && state.value !== configuration)
        // A static text node with its layout parts present hands back a layout: true, one added.
        val resolver = createFontFamilyResolver(activity)
        val text = StaticTextNode("Hi", TextStyle.Default, resolver)
        text.layoutCache().apply {
            layoutDirection = LayoutDirection.Ltr
            density = Density(1f)
            prevConstraints = Constraints(maxWidth = 200)
            // density was set two lines above, so the !! cannot throw, and the paragraph is then
            // built from these same intrinsics and constraints.
            paragraphIntrinsics = ParagraphIntrinsics(text = "Hi", style = TextStyle.Default, density = density!!, fontFamilyResolver = resolver)
            paragraph = Paragraph(paragraphIntrinsics!!, prevConstraints)
        }
        val layouts = mutableListOf<TextLayoutResult>()
        assertEquals(true, CallbackDispatcher(7, text).invoke(layouts))
        assertEquals(1, layouts.size)
    }

    /**
     * Builds a CacheDrawScope through reflection, because its constructor and its cache-params
     * setter are internal (hence the module-suffixed name). It gives the scope a w by h size at
     * density 2, runs id 0 on a rectangular red border of the given width and pulls the
     * RectBorderDrawer out of the DrawResult's private block field.
     */
    private fun border(width: Float, w: Float, h: Float): RectBorderDrawer {
        val scope = CacheDrawScope::class.java.getDeclaredConstructor().newInstance()
        val params = object : BuildDrawCacheParams {
            override val size = Size(w, h)
            override val layoutDirection = LayoutDirection.Ltr
            // Density 2 turns the dp width into twice as many pixels, which the expected values in
            // the test below assume.
            override val density = Density(2f)
        }
        CacheDrawScope::class.java.getMethod("setCacheParams\$androidx_compose_ui_ui", BuildDrawCacheParams::class.java)
            .invoke(scope, params)
        val result = CallbackDispatcher(0, ShapedBrushModifier(width, SolidColor(Color.Red), RectangleShape)).invoke(scope)
        return DrawResult::class.java.getDeclaredField("block").apply { isAccessible = true }.get(result) as RectBorderDrawer
    }

    @Test
    fun borderStrokeIsCappedAtHalfTheShorterSideAndInsetByHalfItself() {
        // width 10 at density 2 is 20, capped to ceil(16 / 2) = 8
        val stroke = border(10f, 30f, 16f)
        assertEquals(8f, (stroke.style as Stroke).width)
        // The stroke is inset by half its width, 8 / 2 = 4, on each side, so its size is 30 - 8 =
        // 22 by 16 - 8 = 8.
        assertEquals(Offset(4f, 4f), stroke.topLeft)
        assertEquals(Size(22f, 8f), stroke.size)
        // on 30x15 the cap is still 8, which covers the box: a fill of the whole size
        val fill = border(10f, 30f, 15f)
        // Two strokes of 8 add up to 16, at least the height of 15, so no hollow middle is left.
        // The style is then the shared Fill object, checked by identity, drawn from the origin
        // with no inset.
        assertSame(Fill, fill.style)
        assertEquals(Offset.Zero, fill.topLeft)
        assertEquals(Size(30f, 15f), fill.size)
    }

    @Test
    fun missingRequiredPropertiesAreAllListed() {
        // With only onReadyCallback set, buildStackFrame throws one exception whose message names
        // all three unset properties together, separated by spaces, not just the first one found.
        val info = runCatching { SonicEngine().apply { onReadyCallback = 1L }.buildStackFrame() }.exceptionOrNull()
        assertEquals("Missing required properties: symbol offset importance", info?.message)
        // Setting responseStream alone leaves type and overflowCount unset for
        // buildExceptionRecord.
        val trace = runCatching { SonicEngine().apply { responseStream = emptyList<Any>() }.buildExceptionRecord() }.exceptionOrNull()
        assertEquals("Missing required properties: type overflowCount", trace?.message)
    }

    /**
     * A bare chain node whose clear and merge flags and single property key are fixed at
     * construction. kindSet is set in init, so each instance carries it before linking, and the
     * head's aggregateChildKindSet below uses the same value 8.
     */
    private class SemanticsNode(val clears: Boolean, val merges: Boolean, val key: SemanticsPropertyKey<Unit>) :
        ModifierNode(), SemanticsProvider {
        init { kindSet = 8 }
        override fun clearsDescendantSemantics() = clears
        override fun mergesDescendantSemantics() = merges
        /**
         * Each node writes only its own key, so the assertions can tell which configuration each
         * node wrote into.
         */
        override fun applySemantics(config: SemanticsConfig) = config.set(key, Unit)
    }

    @Test
    fun semanticsClearStartsAFreshConfigurationAndMergeMarksIt() {
        val (t, p, h) = listOf("tail", "clearing", "merging").map { SemanticsPropertyKey<Unit>(it) }
        val tail = SemanticsNode(false, false, t)
        val clearing = SemanticsNode(true, false, p)
        val head = SemanticsNode(false, true, h).apply { aggregateChildKindSet = 8 }
        // The links are set both ways by hand, head to clearing to tail, with parent pointers
        // running back up.
        head.child = clearing; clearing.parent = head; clearing.child = tail; tail.parent = clearing
        val node = LayoutNode().apply { nodes.head = head; nodes.tail = tail }
        val first = SemanticsConfig()
        // The ValueRef carries the starting configuration in and holds whichever configuration is
        // current when the action ends.
        val ref = ValueRef().apply { element = first }

        // Per the assertions below, the tail writes into the first configuration. The clearing
        // node then starts a new one marked clearing, and the merging head writes into that new
        // one and marks it merging.
        ViewInteropAction(node, ref).invoke()

        val last = ref.element as SemanticsConfig
        assertNotSame(first, last)
        assertTrue(first.contains(t) && !first.contains(p) && !first.isClearingSemantics)
        assertTrue(!last.contains(t) && last.contains(p) && last.contains(h))
        assertTrue(last.isClearingSemantics && last.isMergingSemanticsOfDescendants)
    }
}
