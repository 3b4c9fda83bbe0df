/*
 * Runs the cache-first path for preloaded web sessions. requestSession turns a URL into a hashed
 * session id with buildCacheKey, reuses a cached session from getCachedSession if one is still
 * valid, and otherwise calls createSession. createSession does this only when the stored
 * unavailableUntil time has passed. The same engine type also wraps a URLConnection (connect,
 * openResponseStream, getResponseHeaders). It also serves as a builder for StackFrame,
 * ExceptionRecord and ClientSettings. The five Object fields hold something different in each
 * role, so an instance must only be used through the methods that match what was stored in it.
 */
package app.sonic;

import crashreport.ExceptionRecord;
import crashreport.StackFrame;

import android.accounts.Account;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import playservices.ClientSettings;
import playservices.SignInOptions;

public final class SonicEngine {
    public static SonicEngine instance;

    // The fields are shared by several unrelated builders and helpers, so each method casts them to its own type.
    public Object pendingSessions;
    public Object activeSessions;
    public Object responseStream;
    public Object onReadyCallback;
    public Object connection;

    // Only variant 4 starts with a preset value in the last field.
    public SonicEngine(int variant) {
        if (variant != 4) {
            return;
        }
        this.connection = SignInOptions.DEFAULT;
    }

    /**
     * It never creates the engine itself: instance must be assigned beforehand, or every call
     * throws.
     */
    public static synchronized SonicEngine getInstance() {
        SonicEngine sonicEngine = instance;
        if (sonicEngine != null) {
            return sonicEngine;
        }
        throw new IllegalStateException("SonicEngine::createInstance() needs to be called before SonicEngine::getInstance()");
    }

    // Session id: authority, path and the "sonic_" or retained query parameters, hashed.
    public static String buildCacheKey(String str, boolean accountRelated) {
        ((SonicSessionImpl) getInstance().onReadyCallback).getClass();
        StringBuilder sb = new StringBuilder();
        try {
            Uri parse = Uri.parse(str);
            sb.append(parse.getAuthority());
            sb.append(parse.getPath());
            if (parse.isHierarchical()) {
                String queryParameter = parse.getQueryParameter("sonic_remain_params");
                TreeSet treeSet = new TreeSet();
                if(!TextUtils.isEmpty(queryParameter)) {
                    Collections.addAll(treeSet, queryParameter.split(";"));
                }
                TreeSet paramNames = new TreeSet(SonicSessionImpl.getQueryParameterNames(parse));
                // With no retained names, sonic_remain_params stays in the set and, since it
                // starts with "sonic_", joins the key like any other sonic_ parameter.
                if (!treeSet.isEmpty()) {
                    paramNames.remove("sonic_remain_params");
                }
                for (String key : (TreeSet<String>) paramNames) {
                    if (!TextUtils.isEmpty(key) && (key.startsWith("sonic_") || treeSet.contains(key))) {
                        sb.append(key).append(parse.getQueryParameter(key));
                    }
                }
            }
        } catch (Throwable th) {
            th.getMessage();
            // On any parse failure the key falls back to the raw URL string, so the same input
            // still yields the same id.
            sb.setLength(0);
            sb.append(str);
        }
        // The leading underscore keeps account-related ids apart from the plain id of the same
        // URL.
        return accountRelated ? "_" + SonicUtils.digest(sb.toString()) : SonicUtils.digest(sb.toString());
    }

    /**
     * Only a real insertion counts, so duplicates are ignored. The callback fires when the three
     * sets together go from empty to one element, which happens only if set is one of them.
     */
    public final void onSessionAdded(Set set, Object obj) {
        if (set.add(obj)) {
            if (((Set) activeSessions).size() + ((Set) responseStream).size() + ((Set) pendingSessions).size() == 1) {
                ((Function1) onReadyCallback).invoke((Function0) connection);
            }
        }
    }

    public final synchronized SonicSessionData requestSession(String str, SonicSessionConfig sonicSessionConfig) {
        SonicDbHelper.getInstance().getClass();
        // While the database is upgrading, no session is served and the caller gets null.
        if (SonicDbHelper.upgrading.get()) {
            ((SonicSessionImpl) this.onReadyCallback).getClass();
            return null;
        }
        String buildCacheKey = buildCacheKey(str, sonicSessionConfig.accountRelated);
        if (TextUtils.isEmpty(buildCacheKey)) {
            return null;
        }
        SonicSessionData data = getCachedSession(sonicSessionConfig, buildCacheKey);

        if (data != null) {
            // A reused session keeps its id but records the URL it was requested with.
            data.setPreloadUrl(str);
        } else {
            long cacheExpire = SessionDataStore.getSessionData(buildCacheKey).unavailableUntil;
            // unavailableUntil is a millisecond timestamp. Until it has passed, no new session is
            // created and null is returned.
            if (System.currentTimeMillis() > cacheExpire ) {
                data = createSession(buildCacheKey, str, sonicSessionConfig);
            } else {
                SonicSessionImpl sonicSession = (SonicSessionImpl) this.onReadyCallback;
                sonicSession.getClass();
                sonicSession.getClass();
            }
        }
        return data;
    }

    public final void openDatabase() {
        Context appCtx = ((SonicSessionImpl) this.onReadyCallback).context;
        SQLiteOpenHelper helper;
        // Locking on the helper class lets only one SonicDbHelper be built even when several
        // threads call this at once.
        synchronized (SonicDbHelper.class) {
            if (SonicDbHelper.instance == null) {
                SonicDbHelper.instance = new SonicDbHelper(appCtx, "sonic.db", null, 2);
            }
            helper = SonicDbHelper.instance;
        }
        // Asking for the writable database opens or creates the file now, running any create or
        // upgrade step here rather than on the first query.
        helper.getWritableDatabase();
    }

    public final synchronized BufferedInputStream getResponseStream() {
        // openResponseStream returns null on failure, so a later call tries again.
        if (this.responseStream == null) {
            this.responseStream = openResponseStream();
        }
        return (BufferedInputStream) this.responseStream;
    }

    public final synchronized int connect() {
        // A null or non-HTTP connection fails the instanceof test and yields -1.
        if (((URLConnection) this.connection) instanceof HttpURLConnection) {
            HttpURLConnection httpURLConnection = (HttpURLConnection) this.connection;
            try {
                httpURLConnection.connect();
                return 0;
            } catch (Throwable th) {
                String message = th.getMessage();
                SonicUtils.logError();
                if (th instanceof IOException) {
                    // Codes: 0 success, -902 timeout, -901 other I/O error, -903
                    // NullPointerException, -1 anything else. An IOException whose message
                    // contains the lowercase text "timeoutexception" is also counted as a timeout.
                    if (th instanceof SocketTimeoutException) {
                        return -902;
                    }
                    if(!TextUtils.isEmpty(message) && message.contains("timeoutexception")) {
                        return -902;
                    }
                    return -901;
                } else if (th instanceof java.lang.NullPointerException) {
                    return -903;
                } else {
                    return -1;
                }
            }
        }
        return -1;
    }

    public final SonicSessionData getCachedSession(SonicSessionConfig sonicSessionConfig, String str) {
        // In this role the responseStream field holds the map of preloaded sessions keyed by
        // session id.
        if(TextUtils.isEmpty(str) || sonicSessionConfig == null) {
            return null;
        }
        SonicSessionData cachedSession = (SonicSessionData) ((ConcurrentHashMap) this.responseStream).get(str);
        if (cachedSession != null) {
            SonicSessionConfig cachedConfig = cachedSession.config;
            // A cached session is dropped and destroyed if its config no longer equals the
            // requested one or it is too old. Example: with sessionTimeout 180000 and createTime
            // 200000 ms ago it is discarded. A timeout of zero or less disables the age check.
            if(!sonicSessionConfig.equals(cachedConfig)
                    || (cachedConfig.sessionTimeout > 0 && System.currentTimeMillis() - cachedSession.createTime > cachedConfig.sessionTimeout)) {
                SonicSessionImpl sonicSession = (SonicSessionImpl) this.onReadyCallback;
                sonicSession.getClass();
                sonicSession.getClass();
                ((ConcurrentHashMap) this.responseStream).remove(str);
                cachedSession.destroy(false);
                return null;
            }
            ((ConcurrentHashMap) this.responseStream).remove(str);
        }
        // A valid session is removed from the map as well, so each preloaded session is handed out
        // at most once and a repeat request misses.
        return cachedSession;
    }

    public final StackFrame buildStackFrame() {
        // Names of missing required properties are collected so one exception lists all of them.
        // Example: a null symbol and importance give "Missing required properties: symbol
        // importance". The third constructor argument is not checked.
        String myconcat = "";
        if(((Long) this.onReadyCallback) == null) {
            myconcat = myconcat.concat(" pc");
        }
        if ((String) this.activeSessions == null) {
            myconcat = myconcat.concat(" symbol");
        }
        if (((Long) this.pendingSessions) == null) {
            myconcat = myconcat.concat(" offset");
        }
        if (((Integer) this.connection) == null) {
            myconcat = myconcat.concat(" importance");
        }
        if (myconcat.isEmpty()) {
            return new StackFrame(((Long) this.onReadyCallback), (String) this.activeSessions, (String) this.responseStream, ((Long) this.pendingSessions), ((Integer) this.connection));
        }
        throw new IllegalStateException("Missing required properties:".concat(myconcat));
    }

    public final Map getResponseHeaders() {
        // Returns null when there is no connection but an empty map when reading the headers
        // fails, so callers can tell the two apart.
        if(((URLConnection) this.connection) == null) {
            return null;
        }
        try {
            return ((URLConnection) this.connection).getHeaderFields();
        } catch (Throwable th) {
            th.getMessage();
            SonicUtils.logError();
            return new HashMap();
        }
    }

    public final ClientSettings buildClientSettings() {
        // Nothing is checked here, and the third argument is always null.
        return new ClientSettings((Account) this.onReadyCallback, (androidx.collection.ArraySet) this.activeSessions, null, (String) this.responseStream, (String) this.pendingSessions, (SignInOptions) this.connection);
    }

    /**
     * Opens only once. Gzip bodies are decompressed transparently, and on failure the stream stays
     * null, which is returned, and a stream already opened is closed.
     */
    public final BufferedInputStream openResponseStream() {
        if ((BufferedInputStream) this.responseStream == null && ((URLConnection) this.connection) != null) {
            InputStream inputStream = null;
            try {
                // For an HttpURLConnection this call also connects if connect() was not called
                // first.
                inputStream = ((URLConnection) this.connection).getInputStream();
                if ("gzip".equalsIgnoreCase(((URLConnection) this.connection).getContentEncoding())) {
                    this.responseStream = new BufferedInputStream(new GZIPInputStream(inputStream));
                } else {
                    this.responseStream = new BufferedInputStream(inputStream);
                }
            } catch (Throwable th) {
                th.getMessage();
                SonicUtils.logError();
                // A stream opened before the failure (a bad gzip header) is closed.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.getMessage();
                    }
                }
            }
        }
        return (BufferedInputStream) this.responseStream;
    }

    public final ExceptionRecord buildExceptionRecord() {
        String myconcat = "";
        // Only type, frames and overflowCount are required. The second and fourth constructor
        // arguments may be null.
        if(((String) this.onReadyCallback) == null) {
            myconcat = myconcat.concat(" type");
        }
        if (((List) this.responseStream) == null) {
            myconcat = myconcat.concat(" frames");
        }
        if (((Integer) this.connection) == null) {
            myconcat = myconcat.concat(" overflowCount");
        }
        if (myconcat.isEmpty()) {
            return new ExceptionRecord(((String) this.onReadyCallback), (String) this.activeSessions, (List) this.responseStream, ((CrashlyticsReport.Session.Event.Application.Execution.Exception) this.pendingSessions), ((Integer) this.connection));
        }
        throw new IllegalStateException("Missing required properties:".concat(myconcat));
    }

    public final SonicSessionData createSession(String sessionId, String url, SonicSessionConfig sonicSessionConfig) {
        // An id already in the pending map is refused with null instead of creating a second
        // session.
        if (((ConcurrentHashMap) this.pendingSessions).containsKey(sessionId)) {
            SonicSessionImpl sonicSession = (SonicSessionImpl) this.onReadyCallback;
            sonicSession.getClass();
            sonicSession.getClass();
            return null;
        }

        SonicSessionData session;
        // Mode 1 selects QuickSession; every other mode value falls back to StandardSession.
        if (sonicSessionConfig.sessionMode == 1) {
            session = new QuickSession(sessionId, url, sonicSessionConfig);
        } else {
            session = new StandardSession(sessionId, url, sonicSessionConfig);
        }

        SessionCallback connectionModel = (SessionCallback) this.connection;
        // The callback is held weakly, so the session never keeps it alive and it may be
        // collected.
        session.callbacks.add(new WeakReference(connectionModel));
        // Without autoStart the caller must call start() on the returned session.
        if (sonicSessionConfig.autoStart) {
            session.start();
        }
        return session;
    }

    public SonicEngine() {}
}
