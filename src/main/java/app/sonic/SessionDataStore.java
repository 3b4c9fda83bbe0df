package app.sonic;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** A session id's row in SessionData: until when the server has turned the cache off for it. */
public final class SessionDataStore {
    public long unavailableUntil;

    // A fresh row (available) when none is stored.
    public static SessionDataStore getSessionData(String sessionId) {
        SessionDataStore data = new SessionDataStore();
        Cursor cursor = SonicDbHelper.getInstance().getReadableDatabase().query("SessionData", new String[]{"unavailableUntil"}, "sessionID=?", new String[]{sessionId}, null, null, null);
        if (cursor.moveToFirst()) {
            data.unavailableUntil = cursor.getLong(0);
        }
        cursor.close();
        return data;
    }

    public static void setUnavailable(String sessionId, long until) {
        ContentValues values = new ContentValues();
        values.put("sessionID", sessionId);
        values.put("unavailableUntil", until);
        SonicDbHelper.getInstance().getWritableDatabase().insertWithOnConflict("SessionData", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
