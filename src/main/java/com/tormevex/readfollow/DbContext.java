package com.tormevex.readfollow;

import android.database.sqlite.SQLiteDatabase;

import com.calmetra.echild.cache.SqlExecutor;

import java.util.List;

/**
 * The system database's statement runner: SqlExecutor under the names DbSupport's callers use.
 */
public class DbContext extends SqlExecutor {

    public DbContext(SQLiteDatabase db) {
        super(db);
    }

    public List<String[]> queryList(String sql, String[] args) {
        // Each row comes back as one String array.
        return query(sql, args);
    }

    /**
     * executeSQL binds args into the statement. execSQL runs the statement text exactly as given,
     * with no arguments.
     */
    public void executeSQL(String sql, String[] args) {
        execute(sql, args);
    }

    public void execSQL(String sql) {
        executeSql(sql);
    }
}
