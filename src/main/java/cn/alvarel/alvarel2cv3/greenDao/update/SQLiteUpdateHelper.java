/*
 * SQLiteOpenHelper whose create and upgrade steps both hand off to DaoMaster.createAllTables. The
 * name argument picks which database file is opened.
 */
package cn.alvarel.alvarel2cv3.greenDao.update;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.alvarel.alvarel2cv3.greenDao.DaoMaster;

/**
 * 打开(或新建)每个账号自己的聊天数据库
 */
public class SQLiteUpdateHelper extends SQLiteOpenHelper {

    public SQLiteUpdateHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        // The schema version comes from DaoMaster, so both classes agree on when an upgrade is
        // due.
        super(context, name, factory, DaoMaster.SCHEMA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DaoMaster.createAllTables(db);
    }

    /**
     * Because createAllTables skips existing tables, a table that already exists keeps its old
     * columns on upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The stored chat stays; only tables that the older version lacked are created.
        DaoMaster.createAllTables(db);
    }
}
