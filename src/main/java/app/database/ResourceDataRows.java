/*
 * Maps between ResourceData rows and ResourceInfo. One method reads a resource's eTag, size and
 * times by its id; the other builds the ContentValues for writing a row.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.sonic.ResourceInfo;

/** Rows of the ResourceData table. */
public final class ResourceDataRows {
    // null when no row holds the resource id.
    public static ResourceInfo queryResource(SQLiteDatabase db, String resourceId) {
        // The column order here fixes the indexes 0 to 3 read below; resourceID is the primary
        // key, so at most one row matches.
        Cursor cursor = db.query("ResourceData", new String[]{"eTag", "size", "expiredTime", "lastUpdateTime"}, "resourceID=?", new String[]{resourceId}, null, null, null);
        ResourceInfo info = null;
        if (cursor.moveToFirst()) {
            info = new ResourceInfo();
            info.resourceId = resourceId;
            info.eTag = cursor.getString(0);
            info.size = cursor.getLong(1);
            info.expiredTime = cursor.getLong(2);
            info.lastUpdateTime = cursor.getLong(3);
        }
        cursor.close();
        return info;
    }

    /**
     * info must not be null; the id is passed separately and info.resourceId is not read.
     */
    public static ContentValues toContentValues(String resourceId, ResourceInfo info) {
        ContentValues values = new ContentValues();
        values.put("resourceID", resourceId);
        values.put("eTag", info.eTag);
        values.put("size", info.size);
        values.put("expiredTime", info.expiredTime);
        values.put("lastUpdateTime", info.lastUpdateTime);
        return values;
    }
}
