// Stand-in for Crashlytics' internal report exception value class, the package-private AutoValue implementation of
// CrashlyticsReport.Session.Event.Application.Execution.Exception (no public constructor).
package crashreport;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

import java.util.List;

/**
 * Unlike the generated AutoValue class, this stub does not override equals, hashCode or toString,
 * so records holding equal values are not equal.
 */
public final class ExceptionRecord extends CrashlyticsReport.Session.Event.Application.Execution.Exception {
    private final String type;
    private final String reason;
    private final List frames;
    private final CrashlyticsReport.Session.Event.Application.Execution.Exception causedBy;
    private final int overflowCount;

    public ExceptionRecord(String type, String reason, List frames,
                           CrashlyticsReport.Session.Event.Application.Execution.Exception causedBy, int overflowCount) {
        this.type = type;
        this.reason = reason;
        this.frames = frames;
        this.causedBy = causedBy;
        this.overflowCount = overflowCount;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getReason() {
        return reason;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<CrashlyticsReport.Session.Event.Application.Execution.Thread.Frame> getFrames() {
        return frames;
    }

    @Override
    public CrashlyticsReport.Session.Event.Application.Execution.Exception getCausedBy() {
        return causedBy;
    }

    @Override
    public int getOverflowCount() {
        return overflowCount;
    }
}
