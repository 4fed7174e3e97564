package com.tormevex.ebase.db;

import android.database.sqlite.SQLiteDatabase;

import com.calmetra.echild.cache.DatabaseManager;
import com.calmetra.echild.cache.SqlExecutor;

/**
 * Base of the data access objects on the app database. Each getDatabase() is a fresh statement
 * runner, since a runner closes the database after one query or update.
 */
public class BaseDao extends DatabaseManager {

    /**
     * Take a new Database for every statement; one runner serves only a single query or update.
     */
    public Database getDatabase() {
        return new Database(getWritableExecutor().getDatabase());
    }

    public static class Database extends SqlExecutor {

        Database(SQLiteDatabase database) {
            super(database);
        }

        public void update(String sql, String[] params) {
            execute(sql, params);
        }

        public void execSQL(String sql) {
            executeSql(sql);
        }
    }
}
