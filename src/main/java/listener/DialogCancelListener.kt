package listener

import android.app.Activity
import android.content.DialogInterface

// Cancel listener whose id picks the action; id 1 (the only one used) ends the screen behind the dialog.
class DialogCancelListener(private val id: Int, private val target: Any) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        if (id == 1) (target as Activity).finish()
    }
}
