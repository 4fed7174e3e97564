/*
 * Creates the app's system SQLite database, named and versioned by DbSupport, with two article
 * tables that have the same columns: one for favorite articles and one for ordinary articles.
 */
package com.tormevex.readfollow;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 功能： 客户端系统数据库
 */
public class DBConnection extends SQLiteOpenHelper
{

	public DBConnection(Context context)
	{
		super(context, DbSupport.SYSTEM_DATABASE_NAME, null,
				DbSupport.SYSTEM_DATABASE_VERSION);
	}

	/**
	 * Runs once, when the helper opens a database file that has no version yet. It creates both
	 * tables in order, so a later query can expect either table to exist.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		String sql;
		sql = "create table favorite_baike_acticle(" 
		                + "id bigint auto_increment," 
				        + "acticleId bigint," 
		                + "time bigint ,"
		                + "title varchar(200),"
		                + "channel varchar(50),"
		                + "content text,"
				+ "primary key(id)" + ");";
		db.execSQL(sql);
		
		sql = "create table baike_acticle(" 
                + "id bigint auto_increment," 
		        + "acticleId bigint," 
                + "time bigint ,"
                + "title varchar(200),"
                + "channel varchar(50),"
                + "content text,"
		+ "primary key(id)" + ");";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

}
