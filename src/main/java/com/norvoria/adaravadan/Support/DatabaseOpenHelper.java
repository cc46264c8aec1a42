/*
 * An SQLiteOpenHelper that builds the favourites table on the first open. Each row gets an
 * auto-numbered _id key in addition to its own text id column.
 */
package com.norvoria.adaravadan.Support;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the "images" table of liked quotes that DatabaseConnector and FavouritesActivity use.
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {

    public DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file is first made. An existing install therefore
        // keeps its old columns even if this statement changes.
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, url TEXT, "
                + "lc INTEGER, txt TEXT, an TEXT, name TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }
}
