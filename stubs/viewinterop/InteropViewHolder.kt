// Stand-in for Compose UI's internal AndroidViewHolder: the view group that hosts an Android view in a layout.
package viewinterop

import android.content.Context
import android.widget.FrameLayout

open class InteropViewHolder(context: Context) : FrameLayout(context)
