package app.attribution;

import app.task.TaskRunner;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class HelperContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final TaskRunner owner;

    public HelperContinuation(TaskRunner taskRunner, Continuation continuation) {
        super(continuation);
        this.owner = taskRunner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters TaskRunner.run with a null argument, handing over this frame to continue from.
        return this.owner.run(null, this);
    }
}
