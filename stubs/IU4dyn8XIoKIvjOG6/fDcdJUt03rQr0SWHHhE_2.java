// Stand-in for Crashlytics' internal report exception value class (package-private AutoValue, no public constructor).
package IU4dyn8XIoKIvjOG6;

import java.util.List;

public final class fDcdJUt03rQr0SWHHhE_2 extends V3RS6GFW39Z1v1RGX_2 {
    public final String type;
    public final String reason;
    public final List frames;
    public final V3RS6GFW39Z1v1RGX_2 causedBy;
    public final int overflowCount;

    public fDcdJUt03rQr0SWHHhE_2(String type, String reason, List frames, V3RS6GFW39Z1v1RGX_2 causedBy, int overflowCount) {
        this.type = type;
        this.reason = reason;
        this.frames = frames;
        this.causedBy = causedBy;
        this.overflowCount = overflowCount;
    }
}
