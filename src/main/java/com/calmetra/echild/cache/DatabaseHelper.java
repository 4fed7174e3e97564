/*
 * Creates the news, favarite_category and wordbook tables the first time the SQLite file named by
 * DatabaseManager.DB_NAME is created; DatabaseManager gets writable databases through it.
 */
package com.calmetra.echild.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // Name and version come from DatabaseManager, so raising DB_VERSION makes Android call
        // onUpgrade on existing installs instead of onCreate.
        super(context, DatabaseManager.DB_NAME, null, DatabaseManager.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table news(id bigint auto_increment,newsId int,title varchar(200),version int,content text,channel varchar(50),primary key(id));");
        db.execSQL("create table favarite_category(id bigint auto_increment,category varchar(200) ,primary key(id));");
        db.execSQL("create table wordbook(id bigint auto_increment,word varchar(200),time bigint(20),content text, primary key(id));");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
