/*
 * Merges the callbacks of a VideoCaptureActivity into one Function0, and caseId decides which one
 * runs. invoke returns the video-capture config from the activity's launch intent when caseId is
 * 0. Otherwise it calls runCase and returns Unit. runCase ends the activity with the permission
 * error string for cases 1 and 3, calls getPermission again for case 2, and sends every other
 * value to the app settings screen through the activity's result launcher.
 */
package app.picker;

import app.emoji.support.EmojiUtilsKt;

import android.os.Build;

import com.nareshchocha.filepickerlibrary.models.VideoCaptureConfig;
import com.nareshchocha.filepickerlibrary.ui.activitys.VideoCaptureActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import ui.compat.ApiCompat;

public final class VideoCaptureLambda extends Lambda implements Function0 {

    // Selects which action on the activity this instance performs
    public final int caseId;
    public final VideoCaptureActivity activity;

    /**
     * super(0) sets the Lambda's arity to zero, in line with Function0.
     */
    public VideoCaptureLambda(VideoCaptureActivity activity, int caseId) {
        super(0);
        this.caseId = caseId;
        this.activity = activity;
    }

    /**
     * Handles the effect-only cases; invoke keeps caseId 0 away from this method, which would
     * otherwise treat 0 as the settings case.
     */
    public final void runCase() {
        int caseId = this.caseId;
        VideoCaptureActivity videoCaptureActivity = this.activity;
        switch (caseId) {
            case 1:
                EmojiUtilsKt.finishWithError(videoCaptureActivity, videoCaptureActivity.getString(com.nar.farmblas.R.string.err_permission_result));
                return;
            case 2:
                videoCaptureActivity.getPermission();
                return;
            case 3:
                EmojiUtilsKt.finishWithError(videoCaptureActivity, videoCaptureActivity.getString(com.nar.farmblas.R.string.err_permission_result));
                return;
            default:
                // Any caseId outside 1 to 3 lands here, and the result of the settings screen
                // returns to the activity through its launcher.
                videoCaptureActivity.settingCameraResultLauncher.launch(EmojiUtilsKt.getAppSettingsIntent(videoCaptureActivity));
                return;
        }
    }

    @Override
    public final Object invoke() {
        VideoCaptureConfig videoCaptureConfig;
        int i = this.caseId;
        VideoCaptureActivity videoCaptureActivity = this.activity;
        switch (i) {
            case 0:
                // From API 33 the config is read through ApiCompat, because the one-argument
                // getParcelableExtra is deprecated there.
                if (Build.VERSION.SDK_INT >= 33) {
                    videoCaptureConfig = (VideoCaptureConfig) ApiCompat.getVideoCaptureConfig(videoCaptureActivity.getIntent());
                } else {
                    videoCaptureConfig = videoCaptureActivity.getIntent().getParcelableExtra("VIDEO_CAPTURE");
                }
                // If the intent carries no VIDEO_CAPTURE extra, the older path returns null here.
                return videoCaptureConfig;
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
