/*
 * Bottom-sheet dialog whose cancel rules, sheet callback and edge-to-edge window are read from
 * public fields in onCreate, so the fields must be set before the dialog is first shown.
 */
package bottomsheet;

import android.content.Context;
import android.os.Bundle;

import androidx.core.view.WindowCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * The pop-up's bottom sheet. PickerFactory sets these flags after construction; they take effect
 * when the dialog is created.
 */
public class PickerBottomSheetDialog extends BottomSheetDialog {

    public boolean cancelable;
    public boolean canceledOnTouchOutside;
    public boolean edgeToEdgeEnabled;
    public BottomSheetBehavior.BottomSheetCallback behaviorCallback;

    public PickerBottomSheetDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied after super.onCreate so these values replace the base dialog's setup; every flag
        // defaults to false, so a dialog left unset cannot be cancelled.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (behaviorCallback != null) {
            getBehavior().addBottomSheetCallback(behaviorCallback);
        }
        if (edgeToEdgeEnabled && getWindow() != null) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }
    }
}
