package app.download;

import app.environment.DownloadEnvironment;
import app.sonic.SonicEngine;
import app.sonic.SonicSessionImpl;
import app.sonic.SonicUtils;
import app.sonic.TaskRunnable;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Handles queue changes on its own handler thread. Message 0 enqueues a task; message 1 hands the
 * oldest queued task to the session executor.
 */
public final class DownloadDispatcher implements Handler.Callback {

    public final DownloadEnvironment environment;

    public final TaskQueue queue;

    public final AtomicInteger activeCount;

    public final ConcurrentHashMap pendingTasks;

    public final Handler handler;

    public DownloadDispatcher(DownloadEnvironment environment) {
        this.pendingTasks = new ConcurrentHashMap();
        this.queue = new TaskQueue();

        // All messages run on this single background thread in send order.
        HandlerThread handlerThread = new HandlerThread("Download-Thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), this);

        activeCount = new AtomicInteger(0);
        this.environment = environment;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (message.what) {
            case 0:
                DownloadTask downloadTask = (DownloadTask) message.obj;
                synchronized (queue) {
                    // Tasks are keyed by URL. A second task for the same URL replaces the first
                    // but keeps its queue position.
                    if (downloadTask != null && !TextUtils.isEmpty(downloadTask.url)) {
                        queue.put(downloadTask.url, downloadTask);
                    }
                }
                downloadTask.status.set(1);
                SonicUtils.log();
                break;
            case 1:
                if (queue.isEmpty()) {
                    return false;
                }
                DownloadTask task = null;
                // fetch next task
                synchronized (queue) {
                    // LinkedHashMap iterates in insertion order, so this takes the oldest task.
                    Iterator<DownloadTask> iterator = queue.values().iterator();
                    if (iterator.hasNext()) {
                        task = queue.remove(iterator.next().url);
                    }
                }
                // pick this task to run
                SonicSessionImpl sessionImpl = (SonicSessionImpl) SonicEngine.getInstance().onReadyCallback;
                sessionImpl.execute(new TaskRunnable(this, 2, task));
                SonicUtils.log();
                break;
        }
        return false;
    }


}
