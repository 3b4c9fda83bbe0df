/*
 * Bottom-sheet callback that cancels its dialog as soon as the sheet reaches the hidden state, so
 * the dialog's cancel listeners run.
 */
package bottomsheet

import android.app.Dialog
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

// Cancels the dialog once its sheet is swiped away.
class DialogBehaviorCallback(private val dialog: Dialog) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_HIDDEN) dialog.cancel()
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {}
}
