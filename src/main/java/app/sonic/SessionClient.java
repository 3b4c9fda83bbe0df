/*
 * Declares the callback type for a session request: it carries the requesting session and reports
 * either an error message or the network response, HTML, diff data and redirect.
 */
package app.sonic;

public abstract class SessionClient {
    public SonicSessionData session;

    public abstract void onError(String errorMsg);

    public abstract void onSuccess(String sonicNetResponse, String htmlString, String diffData, String redirect);
}
