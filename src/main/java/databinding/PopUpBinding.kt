package databinding

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView

// Views of layout activity_pop_up, bound by PickerFactory(activity, 0).
class PopUpBinding(val root: MaterialCardView, val rvItems: RecyclerView, val tbToolbar: Toolbar)
