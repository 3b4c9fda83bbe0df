/*
 * A session configuration that adds the mode, session type, offline and cache flags, and several
 * cache and expiry timestamps to the base configuration.
 */
package app.sonic;

public final class SessionConfig extends SonicSessionConfig {
    public int mode;
    public int sessionType;
    public boolean supportsOffline;
    public boolean isCacheable;
    public long cacheTime;
    public long expireTime;
    public long maxAge;
    public long updateTime;
}
