/*
 * Keeps the suspension state of NetworkParamsFetcher.invoke in label and result, so that resuming
 * the coroutine re-enters invoke with this frame.
 */
package app.attribution;

import app.devicesettings.NetworkParamsFetcher;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class HelperContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final NetworkParamsFetcher owner;

    public HelperContinuation(NetworkParamsFetcher taskRunner, Continuation continuation) {
        super(continuation);
        this.owner = taskRunner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit of label marks this frame as resumed rather than newly created.
        this.label |= Integer.MIN_VALUE;
        // Re-enters NetworkParamsFetcher.invoke with a null argument, handing over this frame to continue from.
        return this.owner.invoke(null, this);
    }
}
