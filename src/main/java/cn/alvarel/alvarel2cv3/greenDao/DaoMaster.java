/*
 * Creates the three chat tables: teachers, messages and per-sender unread counts. It also keeps,
 * in a static field, the database passed to the latest constructor call, which getDatabase then
 * returns.
 */
package cn.alvarel.alvarel2cv3.greenDao;

import android.database.sqlite.SQLiteDatabase;

/**
 * 聊天本地数据库的表结构；最近打开的数据库供 DBHelper 使用
 */
public class DaoMaster {

    /**
     * SQLiteUpdateHelper passes this to SQLiteOpenHelper, so raising it makes onUpgrade run on
     * existing databases.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * Being static, it is null until a DaoMaster is first constructed, and each later construction
     * replaces it for every caller.
     */
    private static SQLiteDatabase database;

    public DaoMaster(SQLiteDatabase db) {
        database = db;
    }

    public static SQLiteDatabase getDatabase() {
        return database;
    }

    public static void createAllTables(SQLiteDatabase db) {
        // Every statement uses IF NOT EXISTS, so calling this again skips tables that are already
        // there.
        db.execSQL("CREATE TABLE IF NOT EXISTS TEACHER (USERID TEXT PRIMARY KEY, NAME TEXT, AVATAR TEXT,"
                + " SEX INTEGER, IDENTITY TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS MESSAGE (MSGID TEXT PRIMARY KEY, CONTENT TEXT, TYPE TEXT,"
                + " STATUS INTEGER, IS_RESEND INTEGER, IS_GROUP INTEGER, SEND_TYPE INTEGER, IS_PLAY INTEGER,"
                + " P_TYPE INTEGER, VOICE_LENGTH INTEGER, PROGRESS INTEGER, FROM_ME INTEGER, SENDID TEXT,"
                + " RECID TEXT, IS_READ INTEGER, DATE TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS UNREAD (SEND_ID TEXT PRIMARY KEY, MSG_ID TEXT, COUNT INTEGER)");
    }
}
