/*
 * Holds the mutable record for one sub-resource request, shared by the dispatcher, the downloader
 * and its listeners. The URL, IP and cookie go in, and the headers and a cached-body stream come
 * out.
 */
package app.download;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class DownloadTask {
    public String ip;

    public String url;

    public String cookie;

    public Map headers;

    /**
     * HttpDownloader notifies these callbacks in list order, and the dispatcher adds the cache
     * writer first.
     */
    public final ArrayList listeners;

    public InputStream inputStream;

    // 0 new, 1 queued, 2 downloading, 3 done (or failed), 4 served from the cache
    public final AtomicInteger state = new AtomicInteger(0);

    public final AtomicBoolean interceptInvoked = new AtomicBoolean(false);

    public DownloadTask() {
        listeners = new ArrayList();
    }
}
