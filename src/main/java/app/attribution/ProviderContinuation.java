/*
 * Keeps the suspension state of AttributionInitializer.fetchInstallReferrer; on resume it stores
 * the value and calls fetchInstallReferrer again with this frame.
 */
package app.attribution;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProviderContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public AttributionInitializer scope;
    public final AttributionInitializer owner;

    public ProviderContinuation(AttributionInitializer appsFlyerHandler, Continuation continuation) {
        super(continuation);
        this.owner = appsFlyerHandler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label marks the frame as resumed, as in the other continuation
        // classes here.
        this.label |= Integer.MIN_VALUE;
        return this.owner.fetchInstallReferrer(this);
    }
}
