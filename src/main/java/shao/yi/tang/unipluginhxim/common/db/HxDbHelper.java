/*
 * Keeps a cache of nicknames in one SQLite database per user, named <user>.db, in a user_info
 * table keyed by user name. The singleton is tied to the application context. initDb must be
 * called for the current user before saveNickname or getNickname, because both use the open
 * handle.
 */
package shao.yi.tang.unipluginhxim.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class HxDbHelper {
    private static HxDbHelper instance;
    private final Context context;
    private SQLiteDatabase db;

    private HxDbHelper(Context context) {
        this.context = context;
    }

    public static synchronized HxDbHelper getInstance(Context context) {
        Context application = context.getApplicationContext();
        // A different application context, as in a new Robolectric test, replaces the instance,
        // and the new instance starts with no open database.
        if (instance == null || instance.context != application) {
            instance = new HxDbHelper(application);
        }
        return instance;
    }

    public void initDb(String user) {
        String path = context.getDatabasePath(user + ".db").getPath();
        // Reopening the same user's file keeps the open handle. Switching users closes the old
        // handle first, so only one database is open at a time.
        if (db != null) {
            if (db.getPath().equals(path)) {
                return;
            }
            db.close();
        }
        db = context.openOrCreateDatabase(path, Context.MODE_PRIVATE, null);
        // IF NOT EXISTS keeps the rows of a database that is reopened.
        db.execSQL("CREATE TABLE IF NOT EXISTS user_info (user_name TEXT PRIMARY KEY, nickname TEXT)");
    }

    public void saveNickname(String userName, String nickname) {
        // user_name is the primary key, so saving the same user again overwrites the earlier
        // nickname.
        db.execSQL("INSERT OR REPLACE INTO user_info VALUES (?, ?)", new Object[]{userName, nickname});
    }

    public String getNickname(String userName) {
        try (Cursor cursor = db.rawQuery("SELECT nickname FROM user_info WHERE user_name = ?", new String[]{userName})) {
            // Returns null when the user has no row, and also when the stored nickname is null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
