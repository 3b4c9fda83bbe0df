/*
 * Receives AppsFlyer conversion and attribution callbacks and resumes one waiting continuation.
 * Successful conversion data becomes a value from AttributionInitializer.buildQueryParams, and
 * every other callback resumes with DefaultValues.fallback(). Each resume first checks isActive,
 * so the first callback to arrive decides the result and later ones are dropped.
 */
package app.attribution;

import com.appsflyer.AppsFlyerConversionListener;

import java.util.Map;

import app.defaults.DefaultValues;
import app.permission.CrashReporter;
import kotlin.Result;
import kotlinx.coroutines.CancellableContinuation;

public final class AttributionListener implements AppsFlyerConversionListener {
    public final CancellableContinuation handler;
    public final AttributionInitializer dispatcher;

    public AttributionListener(CancellableContinuation attributionTracker, AttributionInitializer appsFlyerHandler) {
        this.handler = attributionTracker;
        this.dispatcher = appsFlyerHandler;
    }

    @Override
    public final void onConversionDataSuccess(Map map) {
        CancellableContinuation handler = this.handler;
        try {
            if (handler.isActive()) {
                Result.Companion companion = Result.Companion;
                handler.resumeWith(this.dispatcher.buildQueryParams(map));
            }
        } catch (Exception e) {
            // After reporting, the continuation still gets a value, so the waiting coroutine is
            // not left suspended.
            CrashReporter.report(e);
            if (handler.isActive()) {
                Result.Companion companion = Result.Companion;
                handler.resumeWith(DefaultValues.fallback());
            }
        }
    }

    @Override
    public final void onConversionDataFail(String str) {
        CancellableContinuation handler = this.handler;
        if (handler.isActive()) {
            Result.Companion companion = Result.Companion;
            handler.resumeWith(DefaultValues.fallback());
        }
    }

    @Override
    public final void onAppOpenAttribution(Map map) {
        CancellableContinuation handler = this.handler;
        // App-open attribution data is not parsed here; it resumes with the same fallback as a
        // failure.
        if (handler.isActive()) {
            Result.Companion companion = Result.Companion;
            handler.resumeWith(DefaultValues.fallback());
        }
    }

    @Override
    public final void onAttributionFailure(String str) {
        CancellableContinuation handler = this.handler;
        // An attribution error also falls back rather than failing the coroutine with an
        // exception.
        if (handler.isActive()) {
            Result.Companion companion = Result.Companion;
            handler.resumeWith(DefaultValues.fallback());
        }
    }
}
