package app.sonic;

/** Mode 1: a cached page is shown at once; the network refreshes the cache for the next visit. */
public final class QuickSession extends SonicSessionData {
    public QuickSession(String id, String url, SonicSessionConfig config) {
        super(id, url, config);
    }

    @Override
    boolean cacheFirst() {
        return true;
    }
}
