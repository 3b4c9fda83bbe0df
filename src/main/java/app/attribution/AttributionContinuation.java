/*
 * Holds the suspension state of AttributionInitializer.startAppsFlyer, keeping label and result
 * between suspensions so that a resume drives startAppsFlyer again with this frame.
 */
package app.attribution;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class AttributionContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final AttributionInitializer owner;

    public AttributionContinuation(AttributionInitializer attributionInitializer, Continuation continuation) {
        super(continuation);
        this.owner = attributionInitializer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit of label marks this frame as resumed rather than newly created.
        this.label |= Integer.MIN_VALUE;
        return this.owner.startAppsFlyer(this);
    }
}
