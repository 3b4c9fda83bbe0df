package app.sonic;

import static app.sonic.util.SonicUtils.deleteRecursively;
import static app.sonic.util.SonicUtils.getHeaderPath;
import static app.sonic.util.SonicUtils.getHtmlPath;
import static app.sonic.util.SonicUtils.mapToString;
import static app.sonic.util.SonicUtils.parseMapFile;
import static app.sonic.util.SonicUtils.readText;
import static app.sonic.util.SonicUtils.writeBytes;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceResponse;

import app.download.DownloadCallback;
import app.download.DownloadDispatcher;
import app.download.DownloadTask;
import app.environment.DownloadEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One page's cache session: loads the page (network and html cache under the session id), hands it to the linked
 * client, serves it to the WebView and downloads the sub-resources it names. States: 0 created, 1 running, 2 ready,
 * 3 destroyed.
 */
public abstract class SonicSessionData {
    private static final Pattern RESOURCE = Pattern.compile("<(?:script|img|link)\\b[^>]*?\\b(?:src|href)\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);
    // How long the cache stays off once the server answers "cache-offline: http".
    static final long UNAVAILABLE_MILLIS = 6 * 3600 * 1000L;

    public final String id;
    public String url;
    public final SonicSessionConfig config;
    public final long createTime = System.currentTimeMillis();
    public final List<WeakReference<SessionCallback>> callbacks = new CopyOnWriteArrayList<>();
    public SessionClient link;
    public final AtomicBoolean pageFinished = new AtomicBoolean(false);
    public final AtomicInteger responseState = new AtomicInteger(0);
    public final AtomicInteger state = new AtomicInteger(0);
    public final DownloadDispatcher dispatcher = new DownloadDispatcher(new DownloadEnvironment());
    // The page for the WebView: null until ready, and when neither network nor cache gave one.
    public volatile String html;
    private boolean delivered;
    private boolean destroyPending;

    SonicSessionData(String id, String url, SonicSessionConfig config) {
        this.id = id;
        this.url = url;
        this.config = config;
    }

    // True: a cached page is shown at once and the network only refreshes the cache.
    abstract boolean cacheFirst();

    public SessionClient getClient() {
        return link;
    }

    public void setPreloadUrl(String url) {
        this.url = url;
    }

    public boolean isDestroyed() {
        return state.get() == 3;
    }

    // The session's own page: the same URL, query included, the fragment aside.
    public boolean matchesUrl(String other) {
        return other != null && url.split("#")[0].equals(other.split("#")[0]);
    }

    // The first call loads the page on the engine's executor; later ones hand a ready page to a newly linked client.
    public void start() {
        if (state.compareAndSet(0, 1)) {
            notifyState(0, 1);
            ((SonicSessionImpl) SonicEngine.getInstance().onReadyCallback).execute(this::load);
        } else {
            deliver();
        }
    }

    private void load() {
        String cached = readText(new File(getHtmlPath(id)));
        if (cacheFirst() && cached != null) {
            ready(cached);
        }
        DownloadTask task = new DownloadTask();
        task.url = url;
        task.ip = dispatcher.environment.ip;
        task.cookie = dispatcher.environment.cookie(url);
        task.listeners.add(new DownloadCallback() {
            @Override
            public void onComplete(byte[] body, Map headers) {
                ready(save(body, headers));
            }
        });
        new TaskRunnable(null, 2, task).run();
        // No page from the network: the cached one, if any.
        ready(cached);
    }

    // Caches the page and its headers, unless the server turns the cache off, which then stays off for a while.
    private String save(byte[] body, Map headers) {
        writeBytes(getHeaderPath(id), mapToString(headers).getBytes());
        Map<String, List<String>> saved = parseMapFile(getHeaderPath(id));
        List<String> offline = saved.get("cache-offline");
        if (offline != null && offline.contains("http")) {
            SessionDataStore.setUnavailable(id, System.currentTimeMillis() + UNAVAILABLE_MILLIS);
            deleteRecursively(new File(getHtmlPath(id)));
            deleteRecursively(new File(getHeaderPath(id)));
        } else {
            writeBytes(getHtmlPath(id), body);
        }
        return new String(body, Charset.forName(SonicSessionImpl.getCharset(SonicUtils.getFilteredHeaders(saved))));
    }

    private synchronized void ready(String page) {
        if (!state.compareAndSet(1, 2)) {
            return;
        }
        html = page;
        notifyState(1, 2);
        Matcher matcher = RESOURCE.matcher(page == null ? "" : page);
        while (matcher.find()) {
            try {
                String resource = new URL(new URL(url), matcher.group(1)).toString();
                if (resource.startsWith("http")) {
                    dispatcher.download(resource);
                }
            } catch (Exception e) {
                SonicUtils.logError();
            }
        }
        deliver();
        if (destroyPending) {
            destroy(true);
        }
    }

    // Once ready, the linked client gets the page (onSuccess with the url and html) or onError(url), on the main thread.
    private synchronized void deliver() {
        final SessionClient client = link;
        if (client != null && state.get() == 2 && !delivered) {
            delivered = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (html != null) {
                    client.onSuccess(url, html, null, null);
                } else {
                    client.onError(url);
                }
            });
        }
    }

    // The main page from the ready session; null lets the WebView load it from the network.
    public WebResourceResponse getCachedResponse(String url) {
        String page = html;
        if (page == null || isDestroyed()) {
            return null;
        }
        Map<String, String> headers = SonicUtils.getFilteredHeaders(parseMapFile(getHeaderPath(id)));
        String charset = SonicSessionImpl.getCharset(headers);
        WebResourceResponse response = new WebResourceResponse("text/html", charset, new ByteArrayInputStream(page.getBytes(Charset.forName(charset))));
        response.setResponseHeaders(headers);
        return response;
    }

    // Unless forced, a running session is destroyed once its page is ready.
    public synchronized void destroy(boolean force) {
        if (!force && state.get() == 1) {
            destroyPending = true;
            return;
        }
        int old = state.getAndSet(3);
        if (old != 3) {
            notifyState(old, 3);
            dispatcher.handler.getLooper().quitSafely();
        }
    }

    private void notifyState(int oldState, int newState) {
        for (WeakReference<SessionCallback> ref : callbacks) {
            SessionCallback callback = ref.get();
            if (callback != null) {
                callback.onSessionStateChange(this, oldState, newState);
            }
        }
    }
}
