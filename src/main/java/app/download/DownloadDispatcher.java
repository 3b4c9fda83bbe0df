/*
 * Schedules sub-resource downloads on a dedicated handler thread. download() either serves a task
 * from the disk cache or posts it for queueing, and handleMessage() moves queued tasks to the
 * session executor. Message 0 adds a task to the ordered queue and marks it queued. Message 1
 * takes the oldest queued task and runs it as a TaskRunnable with code 2. FailureCallback sends
 * message 1 again when a download finishes, so each finished download pulls the next one.
 */
package app.download;

import app.database.ResourceDataRows;
import app.environment.DownloadEnvironment;
import app.sonic.ResourceInfo;
import app.sonic.SonicDbHelper;
import app.sonic.SonicEngine;
import app.sonic.SonicSessionImpl;
import app.sonic.SonicUtils;
import app.sonic.TaskRunnable;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class DownloadDispatcher implements Handler.Callback {

    /**
     * Supplies the IP and the per-URL cookie that are copied into each new task.
     */
    public final DownloadEnvironment environment;

    public final TaskQueue queue;

    public final AtomicInteger activeCount;

    /**
     * Maps each URL to its task, so a repeat request for the same URL gets the same task object
     * whatever its state.
     */
    public final ConcurrentHashMap tasks;

    /**
     * Bound to the Download-Thread looper, so messages 0 and 1 are handled one at a time, in the
     * order they were sent.
     */
    public final Handler handler;

    public DownloadDispatcher(DownloadEnvironment environment) {
        this.tasks = new ConcurrentHashMap();
        this.queue = new TaskQueue();

        HandlerThread handlerThread = new HandlerThread("Download-Thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), this);

        activeCount = new AtomicInteger(0);
        this.environment = environment;
    }

    /**
     * The task for one sub-resource, also kept in tasks for the WebView: served from the cache while its ResourceData
     * row is unexpired and its body file exists (state 4), otherwise queued for download, started at once while fewer
     * than 3 run.
     */
    public DownloadTask download(String url) {
        // A hit returns the existing task even if it is done or was served from the cache, and
        // nothing new is queued.
        DownloadTask task = (DownloadTask) tasks.get(url);
        if (task != null) {
            return task;
        }
        task = new DownloadTask();
        task.url = url;
        task.ip = environment.ip;
        task.cookie = environment.cookie(url);
        // The task is registered before the cache check, so a cache hit is kept in tasks as well.
        tasks.put(url, task);
        String resourceId = SonicUtils.getResourceId(url);
        ResourceInfo info = ResourceDataRows.queryResource(SonicDbHelper.getInstance().getWritableDatabase(), resourceId);
        File body = new File(app.sonic.util.SonicUtils.getResourcePath(resourceId));
        if (info != null && info.expiredTime > System.currentTimeMillis() && body.exists()) {
            try {
                task.inputStream = new FileInputStream(body);
                task.headers = app.sonic.util.SonicUtils.parseMapFile(app.sonic.util.SonicUtils.getResourceDir() + resourceId + ".header");
                task.state.set(4);
                return task;
            } catch (IOException e) {
                // If the cached body or header file can't be read, the code falls through and
                // downloads the resource instead.
                SonicUtils.logError();
            }
        }
        ResourceCacheCallback cache = new ResourceCacheCallback();
        cache.url = url;
        // Listener order matters: the cache writer runs before FailureCallback marks the task done
        // and asks for the next one.
        task.listeners.add(cache);
        task.listeners.add(new FailureCallback(this, task));
        // Message 0 is sent before message 1 on the same handler, so the task is already in the
        // queue when message 1 looks for work.
        handler.obtainMessage(0, task).sendToTarget();
        if (activeCount.get() < 3) {
            handler.sendEmptyMessage(1);
        }
        return task;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (message.what) {
            case 0:
                DownloadTask downloadTask = (DownloadTask) message.obj;
                synchronized (queue) {
                    // A task with an empty URL is not put in the queue.
                    if (downloadTask != null && !TextUtils.isEmpty(downloadTask.url)) {
                        queue.put(downloadTask.url, downloadTask);
                    }
                }
                downloadTask.state.set(1);
                SonicUtils.log();
                break;
            case 1:
                // Nothing runs when the queue is empty; a later message 1, such as one from
                // FailureCallback, tries again.
                if (queue.isEmpty()) {
                    return false;
                }
                DownloadTask task = null;
                // fetch next task
                synchronized (queue) {
                    // TaskQueue keeps insertion order, so the first entry is the oldest queued
                    // task. Removing it by URL takes it off the queue.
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
