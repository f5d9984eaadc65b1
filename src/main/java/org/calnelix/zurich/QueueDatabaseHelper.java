package org.calnelix.zurich;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The event queue: table q, one row an event, d its deflated data and t its queue tag.
 */
public class QueueDatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "zurich_queue.db";
    private static final int DB_VERSION = 1;

    public QueueDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE q (id INTEGER PRIMARY KEY AUTOINCREMENT, t INTEGER, d BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS q");
        onCreate(db);
    }
}
