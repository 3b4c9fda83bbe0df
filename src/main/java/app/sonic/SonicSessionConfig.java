package app.sonic;

/** A session's settings; two configs are equal when every setting is. */
public class SonicSessionConfig {
    public boolean accountRelated;
    // A pooled session older than this is discarded; 0 means no age limit.
    public long sessionTimeout = 180000L;
    // 1 is QuickSession, anything else StandardSession.
    public int sessionMode = 1;
    public boolean autoStart = true;

    @Override
    public boolean equals(Object other) {
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        SonicSessionConfig config = (SonicSessionConfig) other;
        return accountRelated == config.accountRelated && sessionTimeout == config.sessionTimeout
                && sessionMode == config.sessionMode && autoStart == config.autoStart;
    }

    @Override
    public int hashCode() {
        return (int) sessionTimeout * 31 + sessionMode * 4 + (accountRelated ? 2 : 0) + (autoStart ? 1 : 0);
    }
}
