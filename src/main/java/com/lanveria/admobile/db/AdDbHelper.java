/*
 * Opens the app's SQLite database for report records and creates its single table. Code that
 * writes to it shares the static lock, so two writers never work on it at the same moment.
 */
package com.lanveria.admobile.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The report-record database: the table httpdata, one row per BasicMessageData.
 */
public class AdDbHelper extends SQLiteOpenHelper {
    /** Held by every writer of the database. */
    public static final Object _writeLock = new Object();

    private static final String DB_NAME = "ad.db";
    private static final int DB_VERSION = 1;

    public AdDbHelper(Context context) {
        // Only the application context is passed on, so the helper holds no reference to the
        // activity it was built from.
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column names differ from the BasicMessageData fields (lts_at, isp, nw_type and others).
        // _id is the autoincrement key; recordId is plain text with no uniqueness rule.
        db.execSQL("CREATE TABLE IF NOT EXISTS httpdata (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " lts_at TEXT, sig TEXT, device_id TEXT, uid TEXT, server_url TEXT, event_type TEXT,"
                + " platform_uid TEXT, ip TEXT, cli_verinfo TEXT, cli_os TEXT, device_type TEXT,"
                + " pixel_info TEXT, isp TEXT, nw_type TEXT, amount TEXT, rate TEXT, pmode TEXT,"
                + " httpRef TEXT, recordId TEXT, cli_api TEXT, androidId TEXT, mac TEXT, gameTime TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so rows not yet sent are lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS httpdata");
        onCreate(db);
    }
}
