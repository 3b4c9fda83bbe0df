/*
 * Bridges a callback-style result into a suspended coroutine: onResult turns the received payload
 * into text and resumes the stored continuation with it, or resumes with the text "null" if that
 * step throws.
 */
package app.attribution;

import app.callback.CallbackResult;
import app.callback.ResultCallback;
import app.permission.CrashReporter;
import kotlin.Result;
import kotlinx.coroutines.CancellableContinuation;

public final class AttributionCallback implements ResultCallback {
    public final CancellableContinuation handler;

    public AttributionCallback(CancellableContinuation attributionTracker) {
        this.handler = attributionTracker;
    }

    @Override
    public final void onResult(CallbackResult callbackResult) {
        CancellableContinuation handler = this.handler;
        try {
            // Resuming only while active skips a continuation that has already been resumed or
            // cancelled.
            if (handler.isActive()) {
                Result.Companion companion = Result.Companion;
                handler.resumeWith(String.valueOf(callbackResult != null ? callbackResult.payload : null));
            }
        } catch (Exception e) {
            CrashReporter.report(e);
            if (handler.isActive()) {
                Result.Companion companion = Result.Companion;
                handler.resumeWith("null");
            }
        }
    }
}
