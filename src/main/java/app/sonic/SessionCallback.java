package app.sonic;

/** Told of a session's state changes: 0 created, 1 running, 2 ready, 3 destroyed. */
public interface SessionCallback {
    void onSessionStateChange(SonicSessionData session, int oldState, int newState);
}
