/*
 * Wraps one SQLiteDatabase and runs raw SQL on it, returning query rows as arrays of strings.
 * query, queryValue and execute close the database when they finish, so an executor serves one
 * such call; executeSql leaves the database open. When the database is already closed, these
 * methods do nothing and return an empty result.
 */
package com.calmetra.echild.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SqlExecutor {

    private SQLiteDatabase database;

    public SqlExecutor(SQLiteDatabase database) {
        this.database = database;
    }

    public List<String[]> query(String sql, String[] params) {
        // Every column is read with getString, so numbers arrive as text; if the database is
        // closed, the empty list is returned.
        List<String[]> result = new ArrayList<String[]>();
        if (database.isOpen()) {
            Cursor cursor = database.rawQuery(sql, params);
            int columns = cursor.getColumnCount();
            while (cursor.moveToNext()) {
                String[] oneRow = new String[columns];
                for (int i = 0; i < columns; i++) {
                    oneRow[i] = cursor.getString(i);
                }
                result.add(oneRow);
            }
            cursor.close();
            // After this close, a later call on the same executor finds the database closed and
            // does nothing.
            database.close();
        }
        return result;
    }

    public String queryValue(String sql, String[] params) {
        // Returns the first column of the first row, or the empty string when there is no row or
        // the database is closed.
        String result = "";
        if (database.isOpen()) {
            Cursor cursor = database.rawQuery(sql, params);
            if (cursor.moveToNext()) {
                result = cursor.getString(0);
            }
            cursor.close();
            database.close();
        }
        return result;
    }

    public void execute(String sql, String[] params) {
        if (database.isOpen()) {
            database.execSQL(sql, params);
            database.close();
        }
    }

    public void executeSql(String sql) {
        if (database.isOpen()) {
            database.execSQL(sql);
        }
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void setDatabase(SQLiteDatabase database) {
        this.database = database;
    }
}
