/*
 * Gathers the callbacks of a MediaFilePickerActivity into a single Function0 keyed by caseId. With
 * caseId 0, invoke pulls the PickMediaConfig out of the activity's launch intent and returns it.
 * Other values run runCase, and invoke returns Unit. That method finishes the activity with the
 * permission error text for cases 1 and 3, repeats the permission check for case 2, and for any
 * other value starts the app settings intent on the activity's settingCameraResultLauncher.
 */
package app.picker;

import app.emoji.support.EmojiUtilsKt;

import android.os.Build;

import com.nareshchocha.filepickerlibrary.models.PickMediaConfig;
import com.nareshchocha.filepickerlibrary.ui.activitys.MediaFilePickerActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import ui.compat.ApiCompat;

public final class MediaPickLambda extends Lambda implements Function0 {

    // Selects which action on the activity this instance performs
    public final int caseId;
    public final MediaFilePickerActivity activity;

    /**
     * The zero passed to super is the lambda's arity, as Function0 takes no arguments.
     */
    public MediaPickLambda(MediaFilePickerActivity activity, int caseId) {
        super(0);
        this.caseId = caseId;
        this.activity = activity;
    }

    /**
     * Only the Unit-returning cases of invoke use this; with caseId 0 it would launch settings,
     * since 0 has no case of its own here.
     */
    public final void runCase() {
        int caseId = this.caseId;
        MediaFilePickerActivity mediaFilePickerActivity = this.activity;
        switch (caseId) {
            case 1:
                EmojiUtilsKt.finishWithError(mediaFilePickerActivity, mediaFilePickerActivity.getString(com.nar.farmblas.R.string.err_permission_result));
                return;
            case 2:
                mediaFilePickerActivity.checkPermission();
                return;
            case 3:
                EmojiUtilsKt.finishWithError(mediaFilePickerActivity, mediaFilePickerActivity.getString(com.nar.farmblas.R.string.err_permission_result));
                return;
            default:
                // Default branch: every caseId other than 1 to 3 ends up here, for example 4 or a
                // negative value.
                mediaFilePickerActivity.settingCameraResultLauncher.launch(EmojiUtilsKt.getAppSettingsIntent(mediaFilePickerActivity));
                return;
        }
    }

    @Override
    public final Object invoke() {
        PickMediaConfig pickMediaConfig;
        int i = this.caseId;
        MediaFilePickerActivity mediaFilePickerActivity = this.activity;
        switch (i) {
            case 0:
                // From API 33 the typed lookup goes through ApiCompat, because the untyped
                // getParcelableExtra is deprecated there.
                if (Build.VERSION.SDK_INT >= 33) {
                    pickMediaConfig = (PickMediaConfig) ApiCompat.getPickMediaConfig(mediaFilePickerActivity.getIntent());
                } else {
                    pickMediaConfig = mediaFilePickerActivity.getIntent().getParcelableExtra("PICK_MEDIA");
                }
                // This is null on the older path when the intent holds no PICK_MEDIA extra.
                return pickMediaConfig;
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
