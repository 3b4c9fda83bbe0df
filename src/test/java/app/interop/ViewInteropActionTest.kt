/*
 * Drives ViewInteropAction, which picks what it does from an integer id and the type of its
 * target, against real platform objects: a store file, a host's views handler, lookahead passes
 * and a WebView history. Lookahead trees are built by hand, with a LookaheadPass attached to each
 * node and children added straight to _children, so placement can be checked without a full
 * measure.
 */
package app.interop

import android.content.Context
import android.webkit.WebView
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.AlignmentLine
import androidx.compose.ui.layout.MeasureResult
import app.provider.ValueProvider
import nodes.LayoutNode
import nodes.LookaheadPass
import nodes.LookaheadPlaceable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import platform.ComposeHostView
import prefstore.StoreDelegate
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import relocation.RelocationNode
import runtime.ValueRef
import viewinterop.InteropViewHolder
import web.WebBackHandler
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ViewInteropActionTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun branchesRunOnTheirTypes() {
        // Id 11 with a store delegate named settings resolves to datastore/settings.preferences_pb
        // under the application's files directory.
        assertEquals(
            File(context.filesDir, "datastore/settings.preferences_pb"),
            ViewInteropAction(context, 11, StoreDelegate("settings")).invoke()
        )
        val rect = Rect(1f, 2f, 3f, 4f)
        // Id 1 hands back the very rect it was given, and a null input gives null.
        assertSame(rect, ViewInteropAction(rect, 1, RelocationNode()).invoke())
        assertNull(ViewInteropAction(null, 1, RelocationNode()).invoke())

        val ref = ValueRef()
        // Id 3 writes the provider's value into the ref's element.
        ViewInteropAction(ref, 3, ValueProvider { "v" }).invoke()
        assertEquals("v", ref.element)

        val host = ComposeHostView(context)
        val handler = host.`getAndroidViewsHandler$ui_release`()
        val holder = InteropViewHolder(context)
        val node = LayoutNode()
        // The holder is added as a child and registered in both maps, so removal can be checked in
        // all three places.
        handler.addView(holder)
        handler.getHolderToLayoutNode()[holder] = node
        handler.getLayoutNodeToHolder()[node] = holder
        // Id 9 detaches the holder: no children remain and both maps are emptied.
        ViewInteropAction(host, 9, holder).invoke()
        assertEquals(0, handler.childCount)
        assertTrue(handler.getHolderToLayoutNode().isEmpty() && handler.getLayoutNodeToHolder().isEmpty())
    }

    /**
     * The !! holds only for nodes made by nodeWithLookahead, which always attaches a pass.
     */
    private fun LayoutNode.lookahead() = layoutDelegate.lookaheadPass!!

    /**
     * parent is null for the root; a child is appended to the parent's _children directly, with no
     * attach step.
     */
    private fun nodeWithLookahead(parent: LayoutNode?) = LayoutNode().also {
        it.layoutDelegate.lookaheadPass = LookaheadPass(it.layoutDelegate)
        parent?._children?.add(it)
    }

    @Test
    fun lookaheadPlacementMarksChildrenLeftOutAsNotPlaced() {
        val parent = nodeWithLookahead(null)
        val kids = List(3) { nodeWithLookahead(parent) }
        val grandchild = nodeWithLookahead(kids[0])
        // kids[0], kids[1] and the grandchild start as placed with orders 0, 1 and 2, while
        // kids[2] is never marked placed.
        listOf(kids[0], kids[1], grandchild).forEachIndexed { i, n -> n.lookahead().apply { placeOrder = i; isPlaced = true } }
        // this pass places only the second child
        val placeable = LookaheadPlaceable().apply {
            measureResult = object : MeasureResult {
                override val width = 0
                override val height = 0
                override val alignmentLines = emptyMap<AlignmentLine, Int>()
                override fun placeChildren() {
                    // Takes the parent's next lookahead order; the assertion of 0 below shows the
                    // action resets that counter before calling placeChildren.
                    kids[1].lookahead().placeOrder = parent.layoutDelegate.nextChildLookaheadPlaceOrder++
                }
            }
        }
        // Id 6 runs the placeable's placement for the parent's lookahead pass.
        ViewInteropAction(parent.lookahead(), 6, placeable).invoke()

        assertEquals(0, kids[1].lookahead().placeOrder)
        assertTrue(kids[1].lookahead().isPlaced)
        // A child placed before but skipped this pass gets Int.MAX_VALUE as its order and is
        // marked not placed, and so is its grandchild.
        assertEquals(Int.MAX_VALUE, kids[0].lookahead().placeOrder)
        assertFalse(kids[0].lookahead().isPlaced)
        assertFalse(grandchild.lookahead().isPlaced)
        assertEquals(Int.MAX_VALUE, kids[2].lookahead().previousPlaceOrder)
    }

    @Test
    fun secondBackPressWithinTwoSecondsJumpsToTheFirstEntry() {
        // Robolectric's WebView keeps the history but does not answer canGoBackOrForward
        val view = object : WebView(context) {
            // Allows any step backwards that stays at or above history index 0.
            override fun canGoBackOrForward(steps: Int) = copyBackForwardList().currentIndex + steps >= 0
        }
        "abcde".forEach { shadowOf(view).pushEntryToHistory("http://127.0.0.1/$it") }
        val handler = WebBackHandler()
        // Id 4 runs the back handler on the WebView held in the state.
        val back = ViewInteropAction(mutableStateOf<Any?>(view), 4, handler)
        // A first press steps back one entry, from e to d.
        back.invoke()
        assertEquals("http://127.0.0.1/d", view.url)
        handler.lastBackPressTime.longValue -= 2000 // the next press comes two seconds later
        // A full two seconds after the last press is outside the window, so this is an ordinary
        // single step, d to c.
        back.invoke()
        assertEquals("http://127.0.0.1/c", view.url)
        // This press comes right after the last, so it jumps to the first entry, c to a.
        back.invoke()
        assertEquals("http://127.0.0.1/a", view.url)
        // At the first entry there is nothing further back, so the page stays on a.
        back.invoke()
        assertEquals("http://127.0.0.1/a", view.url)
    }
}
