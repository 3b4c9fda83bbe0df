package app.sonic;

/** Any other mode: the page comes from the network, from the cache only when the network gives none. */
public final class StandardSession extends SonicSessionData {
    public StandardSession(String id, String url, SonicSessionConfig config) {
        super(id, url, config);
    }

    @Override
    boolean cacheFirst() {
        return false;
    }
}
