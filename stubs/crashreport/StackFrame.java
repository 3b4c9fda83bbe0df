// Stand-in for Crashlytics' internal report stack frame value class, the package-private AutoValue implementation of
// CrashlyticsReport.Session.Event.Application.Execution.Thread.Frame (no public constructor).
package crashreport;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

/**
 * Unlike the AutoValue class, equals, hashCode and toString are not overridden here, so equality
 * is by identity.
 */
public final class StackFrame extends CrashlyticsReport.Session.Event.Application.Execution.Thread.Frame {
    private final long pc;
    private final String symbol;
    private final String file;
    private final long offset;
    private final int importance;

    public StackFrame(long pc, String symbol, String file, long offset, int importance) {
        this.pc = pc;
        this.symbol = symbol;
        this.file = file;
        this.offset = offset;
        this.importance = importance;
    }

    @Override
    public long getPc() {
        return pc;
    }

    @Override
    public String getSymbol() {
        return symbol;
    }

    @Override
    public String getFile() {
        return file;
    }

    @Override
    public long getOffset() {
        return offset;
    }

    @Override
    public int getImportance() {
        return importance;
    }
}
