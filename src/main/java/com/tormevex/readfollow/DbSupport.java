/*
 * Gives out database handles wrapped in a new DbContext on every call, from two sources. One
 * source is the system database managed through DBConnection, which creates its tables on first
 * use. The other is a file opened directly by path, which by default lies under external storage.
 * The path route only opens an existing file read-write and does not create one.
 */
package com.tormevex.readfollow;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.tormevex.base.ETApplication;

/**
 * 说明：系统数据库
 */
public class DbSupport
{
    /**
     * 系统数据库名称
     */
    public static final String SYSTEM_DATABASE_NAME = "wenlu.db";

    /**
     * 系统数据库版本
     */
    public static final int SYSTEM_DATABASE_VERSION = 1;

    /**
     * 默认数据库路径
     */
    public static final String DB_PATH = "/security/db/data.db";

    /**
     * Path used by getDefaultDB. It starts as the external storage root plus DB_PATH and can be
     * replaced through setDbPath.
     */
    private String dbPath;

    private DBConnection dbConnection;

    public DbSupport()
    {
        dbPath = Environment.getExternalStorageDirectory() + DB_PATH;
        dbConnection = new DBConnection(ETApplication.getInstance());
    }

    /**
     * 功能：获取系统DbContext，每次返回新的实例
     * 
     * @return
     */
    public DbContext getSystemDbContext()
    {
        // getWritableDatabase runs DBConnection.onCreate on the first open, so both tables exist
        // before the DbContext is built.
        SQLiteDatabase db = dbConnection.getWritableDatabase();
        return new DbContext(db);
    }

    /**
     * 功能：获取默认DbContext，每次返回新的实例
     * 
     * @return
     */
    public DbContext getDefaultDbContext()
    {
        SQLiteDatabase db = getDefaultDB();
        return new DbContext(db);
    }

    /**
     * 依据 dbPath 构建 DbContext 实例
     * 
     * @param dbPath
     * @return
     */
    public DbContext getDbContext(String dbPath)
    {
        SQLiteDatabase db = getDB(dbPath);
        return new DbContext(db);
    }

    /**
     * 功能：获取默认数据库
     * 
     * @return
     */
    public SQLiteDatabase getDefaultDB()
    {
        // Reads dbPath at call time, so a setDbPath call affects every later default open.
        return getDB(dbPath);
    }

    /**
     * 依据数据库路径获取 数据库实例。
     * 
     * @param dbPath
     * @return
     */
    public SQLiteDatabase getDB(String dbPath)
    {
        // No create flag is passed, so a path that has no file fails to open rather than producing
        // an empty database.
        return SQLiteDatabase.openDatabase(dbPath, null,
                SQLiteDatabase.OPEN_READWRITE);
    }

    public String getDbPath()
    {
        return dbPath;
    }

    public void setDbPath(String dbPath)
    {
        this.dbPath = dbPath;
    }
}
