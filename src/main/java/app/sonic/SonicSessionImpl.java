/*
 * Holds the app-wide Context and a cached thread pool that runs the engine's background work, plus
 * static helpers for a URI's query names and a response's charset.
 */
package app.sonic;

import android.content.Context;
import android.net.Uri;

import enginecore.EngineContext;
import resource.ResourceHandler;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The engine's runtime: the app context and the worker threads sessions and downloads run on. */
public class SonicSessionImpl implements EngineContext, ResourceHandler {
    public final Context context;
    public final ExecutorService executor = Executors.newCachedThreadPool();

    public SonicSessionImpl(Context context) {
        // Prefers the application context, so the engine does not keep a passed-in activity; when
        // that is null the given context is used.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public static Set<String> getQueryParameterNames(Uri uri) {
        return uri.getQueryParameterNames();
    }

    // The charset named in Content-Type, "utf-8" when none is named.
    public static String getCharset(Map headers) {
        for (Object key : headers.keySet()) {
            if ("content-type".equalsIgnoreCase(String.valueOf(key))) {
                String type = String.valueOf(headers.get(key)).toLowerCase(Locale.ROOT);
                int at = type.indexOf("charset=");
                if (at >= 0) {
                    // Takes the text after "charset=" up to the next ";", e.g. "text/html;
                    // charset=GBK; x" is lowered and gives "gbk".
                    return type.substring(at + 8).split(";")[0].trim();
                }
            }
        }
        return "utf-8";
    }
}
