/*
 * On finish, marks the task done (state 3) and sends message 1 so the dispatcher starts the next
 * queued task.
 */
package app.download;

public final class FailureCallback extends DownloadCallback {

    public final DownloadDispatcher dispatcher;
    public final DownloadTask task;

    public FailureCallback(DownloadDispatcher dispatcher, DownloadTask task) {
        this.dispatcher = dispatcher;
        this.task = task;
    }

    @Override
    public final void onFinish() {
        task.state.set(3);
        dispatcher.handler.sendEmptyMessage(1);
    }
}
