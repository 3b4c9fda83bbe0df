/*
 * Bundles a dozen unrelated actions into one zero-argument function object and picks one by
 * actionId, reading its inputs by casting the untyped argument and receiver fields to the types
 * that id expects. invoke returns a computed value for ids 1 and 11 and hands every other id to
 * perform, which returns nothing. Several actions write their result into a shared ValueRef's
 * element instead of returning it. A mismatch between the id and the stored argument or receiver
 * types surfaces as a ClassCastException at the cast.
 */
package app.interop

import androidx.core.view.ViewCompat

import android.content.Context
import android.webkit.WebView

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.toSize
import app.provider.ValueProvider

import callbacks.CallbackHolder
import callbacks.CallbackPayload
import layout.NodeKinds
import modifier.ModifierNode
import nodes.ChildOwnerActions
import nodes.DelegatingNode
import nodes.LayoutNode
import nodes.LookaheadPass
import nodes.LookaheadPlaceable
import nodes.MeasurePass
import nodes.NodeTraversal
import nodes.RequestHandler
import nodes.SemanticsProvider
import nodes.UsageByParent
import platform.ComposeHostView
import platform.PlatformOwner
import prefstore.StoreDelegate
import relocation.RelocationNode
import requests.Request
import kotlin.jvm.internal.Lambda
import runtime.ValueRef
import semantics.SemanticsConfig
import runtime.ValueState
import vectors.ObjectVector
import viewinterop.InteropViewHolder
import web.WebBackHandler

import java.io.File

/**
 * Extending Lambda with arity 0 and implementing Function0 lets one instance be passed wherever a
 * no-argument Kotlin function is expected; the three fields are fixed at construction and never
 * change.
 */
class ViewInteropAction(
    @JvmField val argument: Any?,
    @JvmField val actionId: Int,
    @JvmField val receiver: Any?
) : Lambda<Any?>(0), Function0<Any?> {

    /**
     * The semantics action keeps the configuration reference in argument and the node in receiver,
     * the reverse of the parameter order here.
     */
    constructor(node: LayoutNode, configRef: ValueRef) : this(configRef, 5, node)

    /**
     * Ids 1 and 11 produce a value; every other id returns Unit after perform runs.
     */
    override fun invoke(): Any? {
        return when (actionId) {
            // 1: the given bounds, or the whole size of the attached node
            1 -> (argument as Rect?) ?: run {
                // The receiver is only cast when no bounds were given, so a null argument needs a
                // RelocationNode receiver.
                val relocation = receiver as RelocationNode
                // A missing or detached coordinate set yields null; an attached node sized 100 by
                // 40 yields a rect from the origin to (100, 40).
                relocation.coordinates
                    ?.takeIf { it.isAttached }
                    ?.let {
                        val size = it.size.toSize()
                        Rect(Offset.Zero, size)
                    }
            }

            // 11: preferences file inside the app's data store folder
            11 -> run {
                // Using the application context's files folder makes the path the same whichever
                // context is passed in, e.g. a store named settings maps to
                // filesDir/datastore/settings.preferences_pb.
                val context = argument as Context
                val store = receiver as StoreDelegate

                File(
                    context.applicationContext.filesDir,
                    "datastore/${store.name}.preferences_pb"
                )
            }

            else -> {
                perform()
                Unit
            }
        }
    }

    fun perform() {
        when (actionId) {
            0 -> run {
                val span = argument as ValueRef
                val w = receiver as InteropNode

                // Hands back, through the shared reference, the coordinator of the layout kind
                // found from this node.
                span.element = NodeTraversal.requireCoordinator(w, NodeKinds.LAYOUT)
            }

            2 -> run {
                val set = argument as CallbackHolder
                val payload = receiver as CallbackPayload

                // Delivers the payload to whatever callback the holder currently stores.
                set.callback.invoke(payload)
            }

            3 -> run {
                val pb = argument as ValueRef
                val pb1 = receiver as ValueProvider

                // Copies the provider's current value into the reference at the moment of the
                // call.
                pb.element = pb1.value
            }

            // 5: collects the semantics of the node chain into the referenced configuration
            5 -> run {
                val f1 = receiver as LayoutNode
                val configRef = argument as ValueRef

                val isa = f1.nodes
                // kind bit 8 marks semantics nodes; walk them from tail to head
                if ((isa.head.aggregateChildKindSet and 8) != 0) {
                    // The outer walk starts at the tail and climbs through parent links, so nodes
                    // nearer the tail apply their semantics first.
                    var tTp: ModifierNode? = isa.tail
                    while (tTp != null) {
                        if ((tTp.kindSet and 8) != 0) {
                            // Each matching chain entry starts a depth-first walk over it and its
                            // delegates, with the vector serving as a stack of pending nodes.
                            var node: ModifierNode? = tTp

                            var mutableVector: ObjectVector? = null

                            while (node != null) {
                                if (node is SemanticsProvider) {
                                    // A clearing node replaces the configuration with a fresh one,
                                    // dropping everything collected so far.
                                    if (node.clearsDescendantSemantics()) {
                                        val config = SemanticsConfig()
                                        configRef.element = config
                                        config.isClearing = true
                                    }

                                    // The cast requires the reference to already hold a
                                    // configuration, set either by the caller or by a clearing
                                    // node above.
                                    if (node.mergesDescendantSemantics()) {
                                        (configRef.element as SemanticsConfig).isMerging = true
                                    }

                                    node.applySemantics(configRef.element as SemanticsConfig)

                                } else if ((node.kindSet and 8) != 0 && node is DelegatingNode) {

                                    // Delegates are followed through child links, and only those
                                    // whose kind set has bit 8 count.
                                    var node1: ModifierNode? = node.delegate

                                    var count = 0
                                    while (node1 != null) {
                                        if ((node1.kindSet and 8) != 0) {
                                            count++

                                            if (count == 1) {
                                                node = node1
                                            } else {
                                                // The stack is only allocated on the first node with
                                                // two or more matching delegates.
                                                if (mutableVector == null) mutableVector = ObjectVector(arrayOfNulls<ModifierNode>(16))

                                                if (node != null) {
                                                    mutableVector.add(node)
                                                    node = null
                                                }
                                                mutableVector.add(node1)
                                            }
                                        }
                                        node1 = node1.child
                                    }
                                    // With exactly one match the loop goes straight to it; with
                                    // none, or several, the next node comes off the stack.
                                    if (count == 1) continue
                                }

                                // The walk of this chain entry ends once this yields null.
                                node = NodeTraversal.pop(mutableVector)
                            }
                        }
                        tTp = tTp.parent
                    }
                }
            }

            // 6: lookahead placement of the children
            6 -> run {
                val lm = argument as LookaheadPass

                val c = lm.layoutDelegate
                // Lookahead place orders are counted again from 0 for this placement.
                c.nextChildLookaheadPlaceOrder = 0

                var i = 0
                // Before placing, each child's order is saved and reset to Int.MAX_VALUE, which
                // marks it as not yet placed in this pass.
                val v1 = c.layoutNode._children
                val s1 = v1.size
                if (s1 > 0) {
                    val a1 = v1.content
                    var j = 0
                    do {
                        // Every child must already have a lookahead pass, or the non-null
                        // assertion throws.
                        val v2 = (a1[j] as LayoutNode).layoutDelegate.lookaheadPass!!
                        v2.previousPlaceOrder = v2.placeOrder
                        v2.placeOrder = Int.MAX_VALUE
                        if (v2.measuredByParent == UsageByParent.InLayoutBlock) {
                            v2.measuredByParent = UsageByParent.NotUsed
                        }
                    } while (++j < s1)
                }

                // Owner hooks run on both sides of the child placement.
                lm.forEachChildOwner(ChildOwnerActions.beforeLookaheadPlacement)

                (receiver as LookaheadPlaceable).getMeasureResult().placeChildren()

                // children that were placed before but not now get marked as not placed
                val v = lm.layoutDelegate.layoutNode._children
                val s = v.size
                if (s > 0) {
                    val a = v.content
                    do {
                        // A child that held order 2 before and still holds Int.MAX_VALUE now was
                        // dropped from placement; one that held Int.MAX_VALUE both times is left
                        // as it is.
                        val it = (a[i] as LayoutNode).layoutDelegate.lookaheadPass!!
                        val f = it.previousPlaceOrder
                        val n = it.placeOrder
                        if (f != n && n == Int.MAX_VALUE) it.markSubtreeAsNotPlaced()
                    } while (++i < s)
                }
                // Runs the after-placement hook once the dropped subtrees are marked.
                lm.forEachChildOwner(ChildOwnerActions.afterLookaheadPlacement)
            }

            // 7: measure-pass placement of the children
            7 -> run {
                val lm = argument as MeasurePass

                val c = lm.layoutDelegate
                // The same two-pass scheme as the lookahead case, but on each child's measure
                // pass.
                c.nextChildPlaceOrder = 0

                var i = 0
                val v1 = c.layoutNode._children
                val s1 = v1.size
                if (s1 > 0) {
                    val a1 = v1.content
                    var j = 0
                    do {
                        val v2 = (a1[j] as LayoutNode).layoutDelegate.measurePass
                        v2.previousPlaceOrder = v2.placeOrder
                        v2.placeOrder = Int.MAX_VALUE
                        if (v2.measuredByParent == UsageByParent.InLayoutBlock) {
                            v2.measuredByParent = UsageByParent.NotUsed
                        }
                    } while (++j < s1)
                }
                lm.forEachChildOwner(ChildOwnerActions.beforePlacement)

                (receiver as LayoutNode).nodes.innerCoordinator.getMeasureResult()
                    .placeChildren()

                // a changed place order of any child invalidates this node
                val c2 = lm.layoutDelegate.layoutNode
                val v = c2._children
                val s = v.size
                if (s > 0) {
                    val a = v.content
                    do {
                        val child = a[i] as LayoutNode
                        // The saved order is compared with the child's own placeOrder; any
                        // difference, a reordering as well as a removal, invalidates z-order and
                        // the layer, once per changed child.
                        if (child.layoutDelegate.measurePass.previousPlaceOrder != child.placeOrder) {
                            c2.onZSortedChildrenInvalidated()
                            c2.invalidateLayer()
                            // Moving from order 0 to 1 only invalidates; moving from 1 to
                            // Int.MAX_VALUE also marks the subtree as not placed.
                            if (child.placeOrder == Int.MAX_VALUE) {
                                child.layoutDelegate.measurePass.markSubtreeAsNotPlaced()
                            }
                        }
                    } while (++i < s)
                }
                lm.forEachChildOwner(ChildOwnerActions.afterPlacement)
            }

            8 -> run {
                val handler = argument as RequestHandler
                val pb = receiver as Request

                // Passes the request to the handler unchanged.
                handler.handle(pb)
            }

            // 9: detaches the view holder from the host's views handler
            9 -> run {
                val host = argument as ComposeHostView
                val parent = host.`getAndroidViewsHandler$ui_release`()
                val child = receiver as InteropViewHolder

                // Removing in layout takes the view out without requesting a new layout pass.
                parent.removeViewInLayout(child)

                val layoutNodeToHolder = host.`getAndroidViewsHandler$ui_release`().getLayoutNodeToHolder()
                // The holder-to-node entry is removed first because its returned node is the key
                // for the reverse map.
                val removedNode = host.`getAndroidViewsHandler$ui_release`().getHolderToLayoutNode().remove(child)
                layoutNodeToHolder.remove(removedNode)

                // Zero resets the view's accessibility importance to automatic.
                ViewCompat.setImportantForAccessibility(child, 0)
            }

            10 -> run {
                argument as PlatformOwner
            }

            // back navigation: a second press within two seconds jumps to the first page
            else -> run {
                // Does nothing until the state holds a web view.
                val view = (argument as ValueState).value as WebView?
                if (view != null) {
                    val backHandler = receiver as WebBackHandler
                    val currentTimeMillis = System.currentTimeMillis()
                    // Negating the history index gives the steps back to the first entry: index 3
                    // gives -3, while index 0 gives null and the press is ignored without updating
                    // the time.
                    val steps: Int? = (-view.copyBackForwardList().currentIndex).takeIf { it < 0 }
                    if (steps != null) {
                        val lastPress = backHandler.lastBackPressTime
                        // The jump is taken only within 2000 ms of the last recorded press and
                        // when the view reports the steps as possible.
                        if (currentTimeMillis
                            - lastPress.longValue < 2000L
                            && view.canGoBackOrForward(steps)
                        ) {
                            view.goBackOrForward(steps)
                        } else if (view.canGoBack()) {
                            view.goBack()
                        }
                        // The press time is stored whenever there is history, so two quick presses
                        // go back one page and then to the first.
                        lastPress.longValue = currentTimeMillis
                    }
                }
            }
        }
    }
}
