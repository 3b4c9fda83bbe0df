// Stand-in for Crashlytics' internal report stack frame value class (package-private AutoValue, no public constructor).
package IU4dyn8XIoKIvjOG6;

public final class QIYcgHIZDivRFpHz_2 {
    public final long pc;
    public final String symbol;
    public final String file;
    public final long offset;
    public final int importance;

    public QIYcgHIZDivRFpHz_2(long pc, String symbol, String file, long offset, int importance) {
        this.pc = pc;
        this.symbol = symbol;
        this.file = file;
        this.offset = offset;
        this.importance = importance;
    }
}
