package app.sonic;

import android.util.Log;
import android.webkit.MimeTypeMap;

import common.SonicLog;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The engine's hashes, MIME and header helpers and trace points (files and maps are in app.sonic.util.SonicUtils). */
public final class SonicUtils {
    // Headers that describe the network transfer rather than the body handed to the WebView.
    private static final List<String> DROPPED_HEADERS = Arrays.asList("set-cookie", "cache-control", "expires", "etag", "content-encoding", "content-length");

    public static boolean shouldLog() {
        return Log.isLoggable("Sonic", Log.DEBUG);
    }

    public static void log() {
        SonicLog.record();
    }

    public static void logError() {
        SonicLog.record();
    }

    public static void logState() {
        SonicLog.record();
    }

    public static void logThread() {
        SonicLog.record();
    }

    // Lower-case hex SHA-1 of the UTF-8 text.
    public static String digest(String text) {
        return getETag(text.getBytes(StandardCharsets.UTF_8));
    }

    // Lower-case hex SHA-1 of the bytes, "" if the digest is unavailable.
    public static String getETag(byte[] data) {
        StringBuilder sb = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                sb.append(String.format("%02x", b));
            }
        } catch (Exception e) {
            logError();
        }
        return sb.toString();
    }

    public static String getResourceId(String url) {
        return digest(url);
    }

    // From the URL's file extension; "text/html" when unknown.
    public static String getMime(String url) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        return mime != null ? mime : "text/html";
    }

    // One value per header name; the status line, multi-valued and transfer headers are left out.
    public static Map<String, String> getFilteredHeaders(Map headers) {
        HashMap<String, String> filtered = new HashMap<>();
        if (headers != null) {
            for (Object entry : headers.entrySet()) {
                Object key = ((Map.Entry) entry).getKey();
                List values = (List) ((Map.Entry) entry).getValue();
                if (key != null && !DROPPED_HEADERS.contains(key.toString().toLowerCase(Locale.ROOT)) && values != null && values.size() == 1) {
                    filtered.put(key.toString(), String.valueOf(values.get(0)));
                }
            }
        }
        return filtered;
    }
}
