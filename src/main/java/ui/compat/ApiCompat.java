/*
 * Groups thin static wrappers around Android platform calls for package queries, text layout,
 * back-gesture handling and typed Intent extras. Each method makes one platform call and returns
 * its result unchanged. No state is shared between the methods, so they can be called in any
 * order. Several return Object rather than the platform or picker type, so callers can hold the
 * value without naming that type.
 */
package ui.compat;

import android.content.pm.PackageManager;
import android.graphics.text.LineBreakConfig;
import android.text.BoringLayout;
import android.window.OnBackInvokedDispatcher;

import android.window.OnBackInvokedCallback;

import com.nareshchocha.filepickerlibrary.models.DocumentFilePickerConfig;
import com.nareshchocha.filepickerlibrary.models.ImageCaptureConfig;
import com.nareshchocha.filepickerlibrary.models.PickMediaConfig;
import com.nareshchocha.filepickerlibrary.models.PickerData;
import com.nareshchocha.filepickerlibrary.models.VideoCaptureConfig;

/**
 * Abstract, with only static members, so it is used through the class name rather than through an
 * instance.
 */
public abstract class ApiCompat {

    public static android.content.pm.PackageManager.PackageInfoFlags getPackageInfoFlags() {
        // Requests permission data, so a PackageInfo fetched with these flags includes the
        // package's requested permissions.
        return PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS);
    }

    public static android.text.BoringLayout newBoringLayout(
            @androidx.annotation.NonNull java.lang.CharSequence text,
            @androidx.annotation.NonNull android.text.TextPaint paint,
            int width,
            @androidx.annotation.NonNull android.text.Layout.Alignment align,
            float spacingMultiplier,
            float spacingAddition,
            @androidx.annotation.NonNull android.text.BoringLayout.Metrics metrics,
            boolean includePad,
            @androidx.annotation.Nullable android.text.TextUtils.TruncateAt ellipsize,
            int ellipsizedWidth,
            boolean usePaddingAdjustment) {
        return new BoringLayout(text, paint, width, align, spacingMultiplier, spacingAddition, metrics, includePad, ellipsize, ellipsizedWidth, usePaddingAdjustment);
    }

    public static android.window.OnBackInvokedCallback toBackCallback(@androidx.annotation.NonNull Object callback) {
        // The cast is unchecked, so an argument that is not an OnBackInvokedCallback throws
        // ClassCastException here rather than at registration.
        return (android.window.OnBackInvokedCallback) callback;
    }

    public static void registerBackCallback(@androidx.annotation.NonNull android.window.OnBackInvokedDispatcher dispatcher, @androidx.annotation.NonNull OnBackInvokedCallback callback) {
        // Overlay priority dispatches this callback ahead of callbacks registered at default
        // priority on the same dispatcher.
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, callback);
    }

    public static android.text.BoringLayout.Metrics getBoringMetrics(@androidx.annotation.NonNull java.lang.CharSequence text, @androidx.annotation.NonNull android.text.TextPaint paint, @androidx.annotation.NonNull android.text.TextDirectionHeuristic direction) {
        // Returns null when the text cannot be laid out as a single boring line, so check for null
        // before passing the result to newBoringLayout, whose metrics parameter is non-null.
        // Passing null as the last argument makes the platform allocate a fresh Metrics object on
        // each call.
        return BoringLayout.isBoring(text, paint, direction, true, null);
    }

    public static android.graphics.text.LineBreakConfig.Builder newLineBreakConfigBuilder() {
        return new LineBreakConfig.Builder();
    }

    public static void setLineBreakConfig(@androidx.annotation.NonNull android.text.StaticLayout.Builder builder, @androidx.annotation.NonNull android.graphics.text.LineBreakConfig lineBreakConfig) {
        // Changes the given builder in place, and the builder's returned self-reference is
        // dropped.
        builder.setLineBreakConfig(lineBreakConfig);
    }

    public static Object getClientCallbackMessenger(@androidx.annotation.NonNull android.content.Intent intent) {
        // Returns null when the Intent carries no extra under this key, and the typed lookup
        // expects the value to be a Messenger.
        return intent.getParcelableExtra("ClientCallbackMessenger", android.os.Messenger.class);
    }

    public static Object getPickerData(@androidx.annotation.NonNull android.content.Intent intent) {
        // Each picker getter reads one fixed key, which must match the key the sender used when it
        // put the extra. A missing key yields null.
        return intent.getParcelableExtra("PICKER_DATA", PickerData.class);
    }

    public static Object getPickMediaConfig(@androidx.annotation.NonNull android.content.Intent intent) {
        return intent.getParcelableExtra("PICK_MEDIA", PickMediaConfig.class);
    }

    public static Object getImageCaptureConfig(@androidx.annotation.NonNull android.content.Intent intent) {
        return intent.getParcelableExtra("IMAGE_CAPTURE", ImageCaptureConfig.class);
    }

    public static Object getVideoCaptureConfig(@androidx.annotation.NonNull android.content.Intent intent) {
        return intent.getParcelableExtra("VIDEO_CAPTURE", VideoCaptureConfig.class);
    }

    public static Object getPickDocumentConfig(@androidx.annotation.NonNull android.content.Intent intent) {
        return intent.getParcelableExtra("PICK_DOCUMENT", DocumentFilePickerConfig.class);
    }
}
