package app.sonic;

/** One row of the ResourceData table. */
public final class ResourceInfo {
    public String resourceId;
    public String eTag;
    public long size;
    public long expiredTime;
    public long lastUpdateTime;
}
