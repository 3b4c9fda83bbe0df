package animation

import android.content.Context
import android.view.View

/** Builds the scene's hosted Android view: present in the layout, drawing nothing. */
class FactoryAdapter(private val id: Int, private val onEvent: Function1<*, *>) : (Context) -> View {
    override fun invoke(context: Context): View = View(context)
}
