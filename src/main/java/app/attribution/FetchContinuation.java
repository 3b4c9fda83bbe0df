/*
 * Carries the suspension state of AttributionFetcher.fetch, keeping label, result and saved fields
 * such as input and scope between suspensions.
 */
package app.attribution;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchContinuation extends ContinuationImpl {
    public int label;
    public String input;
    public Object result;
    public final AttributionFetcher owner;
    public AttributionFetcher scope;

    public FetchContinuation(AttributionFetcher fetcher, Continuation continuation) {
        super(continuation);
        this.owner = fetcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Passes null as fetch's first argument and this frame as its continuation, with the sign
        // bit of label set just before.
        return this.owner.fetch(null, this);
    }
}
