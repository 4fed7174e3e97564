/*
 * Hands out SqlExecutor wrappers over two kinds of SQLite database: the helper-managed sw.db,
 * created with its tables on first use, and an existing file at a path, by default under external
 * storage. Each getter builds a new executor, and the executor closes its database after a query
 * or execute, so callers fetch a fresh one for each statement.
 */
package com.calmetra.echild.cache;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.tormevex.base.ETApplication;

public class DatabaseManager {
	
	public static final String DB_PATH = "/security/db/data.db";
    public static final String DB_NAME = "sw.db";
    public static final int DB_VERSION = 1;


    private DatabaseHelper helper;

    public DatabaseManager() {
        helper = new DatabaseHelper(ETApplication.getInstance());
    }

    /**
     * Built from the external storage root when the object is constructed; setDbPath replaces it
     * for later openDefaultDatabase calls.
     */
    private String dbPath = Environment.getExternalStorageDirectory() + DB_PATH;

    public SqlExecutor getWritableExecutor() {
        return new SqlExecutor(helper.getWritableDatabase());
    }

    public SqlExecutor getDefaultExecutor() {
        return new SqlExecutor(openDefaultDatabase());
    }

    public SqlExecutor getExecutorForPath(String path) {
        return new SqlExecutor(openDatabase(path));
    }

    public SQLiteDatabase openDefaultDatabase() {
        return openDatabase(dbPath);
    }

    public SQLiteDatabase openDatabase(String path) {
        // Opens read-write without the create flag, so the file must already exist or
        // SQLiteDatabase throws.
        return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
    }

    public String getDbPath() {
        return dbPath;
    }

    public void setDbPath(String dbPath) {
        this.dbPath = dbPath;
    }

}
