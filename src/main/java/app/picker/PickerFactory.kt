/*
 * Produces one of three values for the pop-up picker activity, chosen by the type code: the pop-up
 * layout bound into a PopUpBinding, a configured bottom-sheet dialog showing the activity's
 * binding root, or the PickerData carried in the launching Intent. Each call to invoke builds a
 * fresh value.
 */
package app.picker

import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import bottomsheet.DialogBehaviorCallback
import bottomsheet.PickerBottomSheetDialog
import com.google.android.material.card.MaterialCardView
import com.nar.farmblas.R
import com.nareshchocha.filepickerlibrary.models.PickerData
import com.nareshchocha.filepickerlibrary.ui.activitys.PopUpActivity
import ui.compat.ApiCompat
import databinding.PopUpBinding
import kotlin.jvm.internal.Lambda as LambdaBase
import listener.DialogCancelListener

// type selects what is produced: 0 the view binding, 1 the dialog, else the picker data
class PickerFactory(val activity: PopUpActivity, val type: Int) : LambdaBase<Any?>(0), Function0<Any?> {

    override fun invoke(): Any? {
        when (type) {
            0 -> {
                val layoutInflater = activity.layoutInflater
                // Inflated without a parent, so nothing is attached and the root's layout params
                // from a parent are not applied.
                val rootView = layoutInflater.inflate(R.layout.activity_pop_up, null, false)
                // missingId names whichever lookup failed in the thrown message; it moves to the
                // toolbar id once the list has been found.
                var missingId = R.id.rvItems
                // views are looked up below the direct children of the root
                var rvItems: View? = null
                if (rootView is ViewGroup) {
                    for (index in 0 until rootView.childCount) {
                        // Only each child's subtree is searched, not the root itself, and the
                        // first match wins.
                        rvItems = rootView.getChildAt(index).findViewById<View>(R.id.rvItems)
                        if (rvItems != null) break
                    }
                }
                // A view found under this id that is not a RecyclerView makes the cast throw
                // ClassCastException instead of reaching the missing-view error.
                val recyclerView = rvItems as RecyclerView?
                if (recyclerView != null) {
                    missingId = R.id.tbToolbar
                    var tbToolbar: View? = null
                    if (rootView is ViewGroup) {
                        for (index in 0 until rootView.childCount) {
                            val child = rootView.getChildAt(index).findViewById<View>(R.id.tbToolbar)
                            if (child != null) {
                                tbToolbar = child
                                break
                            }
                        }
                    }
                    val toolbar = tbToolbar as Toolbar?
                    if (toolbar != null) {
                        // The layout's root element must be a MaterialCardView for this cast to
                        // succeed.
                        return PopUpBinding(rootView as MaterialCardView, recyclerView, toolbar)
                    }
                }
                // For example, a found list but no toolbar reports the resource name of
                // R.id.tbToolbar.
                val resourceName = rootView.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
            1 -> {
                val dialog = PickerBottomSheetDialog(activity, R.style.Theme_FilePicker_BottomSheetDialog)
                dialog.cancelable = true
                dialog.canceledOnTouchOutside = true
                dialog.behaviorCallback = DialogBehaviorCallback(dialog)
                // Window features have to be requested before content is set, so this precedes
                // setContentView.
                dialog.getDelegate().requestWindowFeature(Window.FEATURE_NO_TITLE)
                // Edge-to-edge follows the theme's enableEdgeToEdge attribute, falling back to
                // false when the theme does not define it.
                dialog.edgeToEdgeEnabled = dialog.context.theme
                    .obtainStyledAttributes(intArrayOf(R.attr.enableEdgeToEdge))
                    .getBoolean(0, false)
                // Reads activity.binding, so that binding must be available before this branch
                // runs.
                dialog.setContentView(activity.binding.root)
                dialog.setOnCancelListener(DialogCancelListener(1, activity))
                return dialog
            }
            else -> {
                // On API 33 and up the extra is read through ApiCompat; older releases use the
                // deprecated getParcelableExtra with the PICKER_DATA key, which yields null when
                // the extra is absent.
                return (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    ApiCompat.getPickerData(activity.intent)
                } else {
                    @Suppress("DEPRECATION")
                    activity.intent.getParcelableExtra<PickerData>("PICKER_DATA")
                }) as PickerData?
            }
        }
    }
}
