/*
 * Packs several no-argument callbacks for a DocumentFilePickerActivity into one Function0, and
 * caseId chooses which of them runs. With caseId 0, invoke reads the document-picker config from
 * the activity's launch intent and returns it. Every other caseId goes to runCase and returns
 * Unit. There, cases 1 and 3 finish the activity with the permission error string, case 2 runs the
 * activity's permission check again, and any other value opens the app settings screen through the
 * activity's settings launcher.
 */
package app.picker;

import app.emoji.support.EmojiUtilsKt;

import android.os.Build;

import com.nareshchocha.filepickerlibrary.models.DocumentFilePickerConfig;
import com.nareshchocha.filepickerlibrary.ui.activitys.DocumentFilePickerActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import ui.compat.ApiCompat;

public final class DocumentPickLambda extends Lambda implements Function0 {

    // Selects which action on the activity this instance performs
    public final int caseId;
    public final DocumentFilePickerActivity activity;

    /**
     * super(0) gives the Lambda an arity of zero, which matches Function0.
     */
    public DocumentPickLambda(DocumentFilePickerActivity activity, int caseId) {
        super(0);
        this.caseId = caseId;
        this.activity = activity;
    }

    /**
     * Holds the side effects only; invoke never sends caseId 0 here, and a direct call with 0
     * would drop to the settings branch.
     */
    public final void runCase() {
        int caseId = this.caseId;
        DocumentFilePickerActivity documentFilePickerActivity = this.activity;
        switch (caseId) {
            case 1:
                EmojiUtilsKt.finishWithError(documentFilePickerActivity, documentFilePickerActivity.getString(com.nar.farmblas.R.string.err_permission_result));
                return;
            case 2:
                documentFilePickerActivity.checkPermission();
                return;
            case 3:
                EmojiUtilsKt.finishWithError(documentFilePickerActivity, documentFilePickerActivity.getString(com.nar.farmblas.R.string.err_permission_result));
                return;
            default:
                // Covers every caseId outside 1 to 3; the settings intent goes through an activity
                // result launcher, so its outcome is delivered back to the activity.
                documentFilePickerActivity.settingCameraResultLauncher.launch(EmojiUtilsKt.getAppSettingsIntent(documentFilePickerActivity));
                return;
        }
    }

    @Override
    public final Object invoke() {
        DocumentFilePickerConfig documentFilePickerConfig;
        int i = this.caseId;
        DocumentFilePickerActivity documentFilePickerActivity = this.activity;
        switch (i) {
            case 0:
                // From API 33 the config is read through ApiCompat, since the one-argument
                // getParcelableExtra is deprecated there.
                if (Build.VERSION.SDK_INT >= 33) {
                    documentFilePickerConfig = (DocumentFilePickerConfig) ApiCompat.getPickDocumentConfig(documentFilePickerActivity.getIntent());
                } else {
                    documentFilePickerConfig = documentFilePickerActivity.getIntent().getParcelableExtra("PICK_DOCUMENT");
                }
                // On the pre-33 path this is null when the intent has no PICK_DOCUMENT extra.
                return documentFilePickerConfig;
            case 1:
                runCase();
                return Unit.INSTANCE;
            case 2:
                runCase();
                return Unit.INSTANCE;
            case 3:
                runCase();
                return Unit.INSTANCE;
            default:
                runCase();
                return Unit.INSTANCE;
        }
    }
}
