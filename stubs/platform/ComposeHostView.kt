// Stand-in for Compose UI's internal AndroidComposeView (only its handler of hosted views) and AndroidViewsHandler
// (the view group of hosted views and its two maps).
package platform

import android.content.Context
import android.view.ViewGroup
import nodes.LayoutNode
import viewinterop.InteropViewHolder

class ComposeHostView(context: Context) {
    private val androidViewsHandler = AndroidViewsHandler(context)
    fun `getAndroidViewsHandler$ui_release`() = androidViewsHandler
}

class AndroidViewsHandler(context: Context) : ViewGroup(context) {
    private val holderToLayoutNode = HashMap<InteropViewHolder, LayoutNode>()
    private val layoutNodeToHolder = HashMap<LayoutNode, InteropViewHolder>()
    fun getHolderToLayoutNode() = holderToLayoutNode
    fun getLayoutNodeToHolder() = layoutNodeToHolder
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {}
}
