/*
 * Persists a downloaded sub-resource to the disk cache that DownloadDispatcher.download() checks.
 * The body goes to the resource path and the headers to a .header file beside it. A ResourceData
 * row then records the eTag, size, expiry and update time. Progress and close events are only
 * logged.
 */
package app.download;

import app.database.ResourceDataRows;

import app.sonic.SonicDbHelper;
import app.sonic.ResourceInfo;
import app.sonic.SonicUtils;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

public final class ResourceCacheCallback extends DownloadCallback {

    /**
     * Set by the dispatcher before this callback is added to a task; the resource id and max-age
     * both come from it.
     */
    public String url;

    @Override
    public final void onProgress(int progress) {
        SonicUtils.shouldLog();
        SonicUtils.log();
    }

    @Override
    public final void onClose() {
        SonicUtils.shouldLog();
        SonicUtils.log();
    }

    @Override
    public final void onComplete(byte[] body, Map headers) {
        String resID = SonicUtils.getResourceId(url);
        // A null body skips the body write. The .header file is written only when the body write
        // succeeded or was skipped; a failed body write records nothing.
        if (null == body || app.sonic.util.SonicUtils.writeBytes(app.sonic.util.SonicUtils.getResourcePath(resID), body)) {
            if (null != headers && headers.size() > 0) {
                String headerStr = app.sonic.util.SonicUtils.mapToString(headers);
                boolean hasWriteHeader = app.sonic.util.SonicUtils.writeBytes(app.sonic.util.SonicUtils.getResourceDir() + resID + ".header", headerStr.getBytes());
                if (!hasWriteHeader) {
                    SonicUtils.log();
                }
            }
        } else {
            SonicUtils.log();
            return;
        }

        String eTag = SonicUtils.getETag(body);
        // A null body is recorded with size 0.
        long bodySize = null == body ? 0 : body.length;
        SonicUtils.shouldLog();
        SonicUtils.log();

        // expiry comes from the url's max-age parameter, given in seconds
        ResourceInfo info = new ResourceInfo();
        info.resourceId = SonicUtils.getResourceId(url);
        info.eTag = eTag;
        info.size = bodySize;
        String strCacheSec = Uri.parse(url).getQueryParameter("max-age");
        if (TextUtils.isEmpty(strCacheSec)) {
            // Without max-age, the entry never expires by time.
            info.expiredTime = Long.MAX_VALUE;
        } else {
            try {
                // For example, max-age=120 gives 120000 ms, so expiredTime becomes now + 120000. A
                // max-age of 0 or a non-number leaves expiredTime at ResourceInfo's initial value.
                long maxAge = Long.parseLong(strCacheSec) * 1000L;
                if (maxAge != 0) {
                    info.expiredTime = maxAge + System.currentTimeMillis();
                }
            } catch (Exception e) {
                e.getMessage();
                SonicUtils.log();
            }
        }
        info.lastUpdateTime = System.currentTimeMillis();

        SQLiteDatabase db = SonicDbHelper.getInstance().getWritableDatabase();
        String name = "ResourceData";

        String resourceID = info.resourceId;

        // Updates the existing row by resourceID or else inserts one, so repeat downloads of a URL
        // refresh one row instead of adding another.
        if (null != ResourceDataRows.queryResource(db, resourceID)) {
            db.update(name, ResourceDataRows.toContentValues(resourceID, info), "resourceID=?", new String[]{resourceID});
        } else {
            ContentValues cv = ResourceDataRows.toContentValues(resourceID, info);
            db.insert(name, null, cv);
        }
    }
}
