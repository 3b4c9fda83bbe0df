/*
 * Performs the HTTP GET for one DownloadTask and reports the result to the task's listeners. The
 * constructor opens a URLConnection and wraps it in a SonicEngine whose onReadyCallback is this
 * object. When the task has an IP, the connection goes to that IP and carries the original host in
 * the Host header. readStream() copies the response body into an in-memory buffer. At end of
 * stream, notifyComplete() hands the body and headers to each listener, then finish() fires
 * onFinish and disconnects.
 */
package app.download;

import app.sonic.ResponseListener;
import app.sonic.SonicEngine;
import app.sonic.SonicUtils;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class HttpDownloader implements ResponseListener {

    public final DownloadTask task;
    public final ByteArrayOutputStream buffer;
    public final SonicEngine request;
    /**
     * Set once readStream reaches end of stream; onResponse checks it so the listeners do not get
     * a second onComplete for the same download.
     */
    public boolean finished = false;

    public HttpDownloader(DownloadTask downloadTask) {
        task = downloadTask;
        String url = downloadTask.url;
        SonicEngine downloadRequest = new SonicEngine();
        downloadRequest.onReadyCallback = this;
        downloadRequest.activeSessions = url;
        URLConnection connection = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                URL requestUrl = new URL(url);
                String originHost = null;
                // connect to the task's IP and send the original host in the Host header
                if (!TextUtils.isEmpty(task.ip)) {
                    originHost = requestUrl.getHost();
                    // Only the host is swapped; the port, path and query stay as given.
                    requestUrl = new URL(requestUrl.getProtocol(), task.ip, requestUrl.getPort(), requestUrl.getFile());
                    SonicUtils.log();
                }
                URLConnection opened = requestUrl.openConnection();
                if (opened != null && !TextUtils.isEmpty(originHost)) {
                    opened.setRequestProperty("Host", originHost);
                }
                connection = opened;
            } catch (Throwable e) {
                e.getMessage();
                SonicUtils.log();
            }
        }
        downloadRequest.connection = connection;
        if (connection != null) {
            // Allows 5 seconds to connect and 15 seconds between reads.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("method", "GET");
            // With Accept-Encoding set explicitly, the body may arrive gzip-compressed;
            // getResponseStream() decodes it before it is buffered.
            connection.setRequestProperty("Accept-Encoding", "gzip");
            connection.setRequestProperty("Accept-Language", "zh-CN,zh;");
            if (!TextUtils.isEmpty(task.cookie)) {
                connection.setRequestProperty("Cookie", task.cookie);
            }
        }
        request = downloadRequest;
        buffer = new ByteArrayOutputStream();
    }

    @Override
    public final void onResponse(boolean success, ByteArrayOutputStream outputStream) {
        SonicUtils.log();
        if (!finished) {
            // The headers are null when no connection was opened.
            notifyComplete(outputStream.toByteArray(), request.connection == null ? null : ((URLConnection) request.connection).getHeaderFields());
        }
    }

    /**
     * Returns false when there is no stream or when reading throws, and true otherwise, including
     * when stopFlag ends the loop early; only reaching end of stream marks the download finished
     * and notifies the listeners.
     */
    public final boolean readStream(AtomicBoolean stopFlag) {
        InputStream is = request.getResponseStream();
        int retValue = 0;
        if (is == null) {
            SonicUtils.log();
            return false;
        }
        try {
            byte[] data = new byte[2048];
            // getContentLength() gives -1 when the length is unknown, so the branch below runs
            // only for a known positive length.
            int totalSize = ((URLConnection) request.connection).getContentLength();
            while (true) {
                if (stopFlag != null) {
                    if (stopFlag.get()) {
                        break;
                    }
                }
                retValue = is.read(data);
                if (-1 == retValue) {
                    break;
                } else {
                    buffer.write(data, 0, retValue);
                    if (totalSize > 0) {
                        for (DownloadCallback callback : (ArrayList<DownloadCallback>) task.listeners) {
                        }
                    }
                }
            }
            // retValue is -1 only after end of stream. A stop through stopFlag leaves the last
            // read count here, so a stopped download notifies nobody.
            if (retValue == -1) {
                finished = true;
                notifyComplete(buffer.toByteArray(), request.connection == null ? null : ((URLConnection) request.connection).getHeaderFields());
            }
            return true;
        } catch (Exception e) {
            e.getMessage();
            SonicUtils.log();
        }
        return false;
    }

    /**
     * Each non-null listener gets onProgress, and then finish() runs just as it does after
     * completion.
     */
    public final void notifyProgress(int progress) {
        for (DownloadCallback callback : (ArrayList<DownloadCallback>) task.listeners) {
            if (callback != null) {
                callback.onProgress(progress);
            }
        }
        finish();
    }

    /**
     * Listeners run in list order, which puts ResourceCacheCallback before FailureCallback as the
     * dispatcher added them, and finish() follows.
     */
    public final void notifyComplete(byte[] body, Map headers) {
        for (DownloadCallback callback : (ArrayList<DownloadCallback>) task.listeners) {
            if (callback != null) {
                callback.onComplete(body, headers);
            }
        }
        finish();
    }

    /**
     * Sends onFinish to each listener, then disconnects HTTP connections; a disconnect error is
     * only logged.
     */
    public final void finish() {
        for (DownloadCallback callback : (ArrayList<DownloadCallback>) task.listeners) {
            if (callback != null) {
                callback.onFinish();
            }
        }
        if (request.connection instanceof HttpURLConnection) {
            HttpURLConnection c = (HttpURLConnection) request.connection;
            try {
                c.disconnect();
            } catch (Exception e) {
                e.getMessage();
                SonicUtils.log();
            }
        }
    }

}
