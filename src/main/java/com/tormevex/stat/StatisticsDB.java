/*
 * Stores stat logs as text rows in the stat_log table of the given database, and the autoincrement
 * ids keep their order. A caller can take maxId, read the rows up to it with queryBeforeId, then
 * delete up to that same id, so logs pushed in the meantime stay queued.
 */
package com.tormevex.stat;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** Queue of stat logs waiting for upload, oldest first. */
class StatisticsDB {
    private final SQLiteDatabase db;

    StatisticsDB(SQLiteDatabase db) {
        this.db = db;
        // Creating the table here lets every other method assume it exists.
        db.execSQL("create table if not exists stat_log(id integer primary key autoincrement, content text)");
    }

    int count() {
        Cursor c = db.rawQuery("select count(*) from stat_log", null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    long push(String log) {
        ContentValues values = new ContentValues();
        values.put("content", log);
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        return db.insert("stat_log", null, values);
    }

    long maxId() {
        Cursor c = db.rawQuery("select max(id) from stat_log", null);
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    /** Logs up to and including id. */
    Cursor queryBeforeId(long id) {
        return db.rawQuery("select content from stat_log where id <= ? order by id", new String[]{String.valueOf(id)});
    }

    void deleteBeforeId(long id) {
        db.delete("stat_log", "id <= ?", new String[]{String.valueOf(id)});
    }

    void deleteAll() {
        db.delete("stat_log", null, null);
    }
}
