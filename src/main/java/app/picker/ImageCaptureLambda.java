/*
 * Bundles the no-argument callbacks an ImageCaptureActivity needs into one Function0, and caseId
 * selects the behaviour. With caseId 0, invoke returns the image-capture config parsed from the
 * activity's launch intent. Any other caseId is handed to runCase, and Unit is returned. In
 * runCase, cases 1 and 3 end the activity with the permission error message, case 2 asks for the
 * permission again through getPermission, and all remaining values launch the app settings intent
 * through the activity's settingCameraResultLauncher.
 */
package app.picker;

import app.emoji.support.EmojiUtilsKt;

import android.os.Build;

import com.nareshchocha.filepickerlibrary.models.ImageCaptureConfig;
import com.nareshchocha.filepickerlibrary.ui.activitys.ImageCaptureActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import ui.compat.ApiCompat;

public final class ImageCaptureLambda extends Lambda implements Function0 {

    // Selects which action on the activity this instance performs
    public final int caseId;
    public final ImageCaptureActivity activity;

    /**
     * Arity 0 is passed to Lambda so that it agrees with Function0.
     */
    public ImageCaptureLambda(ImageCaptureActivity activity, int caseId) {
        super(0);
        this.caseId = caseId;
        this.activity = activity;
    }

    /**
     * Runs only the effectful cases; caseId 0 reaches this method only through a direct call, and
     * then it takes the default branch.
     */
    public final void runCase() {
        int caseId = this.caseId;
        ImageCaptureActivity imageCaptureActivity = this.activity;
        switch (caseId) {
            case 1:
                EmojiUtilsKt.finishWithError(imageCaptureActivity, imageCaptureActivity.getString(com.nar.farmblas.R.string.err_permission_result));
                return;
            case 2:
                imageCaptureActivity.getPermission();
                return;
            case 3:
                EmojiUtilsKt.finishWithError(imageCaptureActivity, imageCaptureActivity.getString(com.nar.farmblas.R.string.err_permission_result));
                return;
            default:
                // Chosen for any caseId other than 1, 2 or 3, so a new case number added to invoke
                // without a matching branch here would open settings.
                imageCaptureActivity.settingCameraResultLauncher.launch(EmojiUtilsKt.getAppSettingsIntent(imageCaptureActivity));
                return;
        }
    }

    @Override
    public final Object invoke() {
        ImageCaptureConfig imageCaptureConfig;
        int i = this.caseId;
        ImageCaptureActivity imageCaptureActivity = this.activity;
        switch (i) {
            case 0:
                // The one-argument getParcelableExtra is deprecated from API 33, so newer levels
                // read the config through ApiCompat.
                if (Build.VERSION.SDK_INT >= 33) {
                    imageCaptureConfig = (ImageCaptureConfig) ApiCompat.getImageCaptureConfig(imageCaptureActivity.getIntent());
                } else {
                    imageCaptureConfig = imageCaptureActivity.getIntent().getParcelableExtra("IMAGE_CAPTURE");
                }
                // On the older path this is null if the intent lacks an IMAGE_CAPTURE extra.
                return imageCaptureConfig;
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
