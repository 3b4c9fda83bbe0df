package app.sonic;

import app.download.DownloadDispatcher;
import app.download.DownloadTask;
import app.download.HttpDownloader;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;

/**
 * Id 2 downloads a task: connect, then read the body until the WebView asks for it (interceptInvoked); the task's
 * inputStream then serves what was read plus the rest of the network stream. The dispatcher is null for a session's
 * own page.
 */
public final class TaskRunnable implements Runnable {
    public final DownloadDispatcher dispatcher;
    public final int id;
    public final DownloadTask task;

    public TaskRunnable(DownloadDispatcher dispatcher, int id, DownloadTask task) {
        this.dispatcher = dispatcher;
        this.id = id;
        this.task = task;
    }

    @Override
    public void run() {
        if (id != 2 || task == null) {
            return;
        }
        if (dispatcher != null) {
            dispatcher.activeCount.incrementAndGet();
        }
        task.state.set(2);
        HttpDownloader downloader = new HttpDownloader(task);
        int code = downloader.request.connect();
        try {
            // Any answer but 200 counts as a failure with the HTTP status as its code.
            if (code == 0 && ((HttpURLConnection) downloader.request.connection).getResponseCode() != 200) {
                code = ((HttpURLConnection) downloader.request.connection).getResponseCode();
            }
        } catch (Exception e) {
            code = -901;
        }
        if (code == 0) {
            task.headers = downloader.request.getResponseHeaders();
            if (downloader.readStream(task.interceptInvoked)) {
                task.inputStream = downloader.finished ? new ByteArrayInputStream(downloader.buffer.toByteArray())
                        : new SessionStream(downloader, downloader.buffer, downloader.request.getResponseStream());
            } else {
                code = -901;
            }
        }
        if (code != 0) {
            // Errors reach the listeners through onProgress(code), then onFinish.
            downloader.notifyProgress(code);
        }
        synchronized (task.interceptInvoked) {
            task.interceptInvoked.notifyAll();
        }
        if (dispatcher != null) {
            dispatcher.activeCount.decrementAndGet();
        }
    }
}
