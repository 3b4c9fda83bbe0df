/*
 * Keeps one shared helper that the session and resource stores reach through getInstance, which
 * throws while instance is null. onCreate makes both tables with text primary keys. Any version
 * change drops both tables and recreates them empty, so cached rows do not survive an upgrade.
 */
package app.sonic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicBoolean;

/** The engine's database "sonic.db": the ResourceData rows of cached sub-resources and the SessionData rows of sessions. */
public final class SonicDbHelper extends SQLiteOpenHelper {
    public static SonicDbHelper instance;

    // True while onUpgrade rebuilds the tables; sessions are refused meanwhile.
    public static final AtomicBoolean upgrading = new AtomicBoolean(false);

    public SonicDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static synchronized SonicDbHelper getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SonicDbHelper::createInstance() needs to be called before SonicDbHelper::getInstance()");
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade call this again after its drops.
        db.execSQL("CREATE TABLE IF NOT EXISTS ResourceData (resourceID TEXT PRIMARY KEY, eTag TEXT, size INTEGER, expiredTime INTEGER, lastUpdateTime INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS SessionData (sessionID TEXT PRIMARY KEY, unavailableUntil INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The flag is set only while the drops and the recreation run, so other threads can tell
        // that a rebuild is under way.
        upgrading.set(true);
        db.execSQL("DROP TABLE IF EXISTS ResourceData");
        db.execSQL("DROP TABLE IF EXISTS SessionData");
        onCreate(db);
        upgrading.set(false);
    }
}
