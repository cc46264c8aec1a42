/*
 * Stores and removes saved images in an "images" table of a SQLite database, keeping each image's
 * url, like count, quote text and author. Insert and delete calls open the helper's writable
 * database, run one statement and close it again. The two query methods use whatever handle the
 * last open() stored, so open() must be called before them and the database kept open while their
 * cursor is read.
 */
package com.norvoria.adaravadan.Support;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseConnector {
    private static final String DB_NAME = "FavouriteImages";

    private SQLiteDatabase database;
    private DatabaseOpenHelper dbOpenHelper;

    public DatabaseConnector(Context context) {
        dbOpenHelper = new DatabaseOpenHelper(context, DB_NAME, null, 1);
    }

    /**
     * Keeps the handle in the field so the query methods and close() use the same connection.
     */
    public SQLiteDatabase open() throws SQLException {
        database = dbOpenHelper.getWritableDatabase();
        return database;
    }

    /**
     * Calling close() before any open() does nothing.
     */
    public void close() {
        if (database != null) {
            database.close();
        }
    }

    /**
     * Opens, inserts one row and closes. The like count goes to "lc", the quote to "txt" and the
     * author to "an".
     */
    public void insertImage(String id, String url, int likeCount, String quote, String author) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("url", url);
        values.put("lc", likeCount);
        values.put("txt", quote);
        values.put("an", author);
        open().insert("images", null, values);
        close();
    }

    public Cursor getAllImages() {
        return database.query("images",
                new String[]{"_id", "url", "lc",
                        "txt", "an"},
                null, null, null, null, "name");
    }

    /**
     * The numeric id is spliced into the clause, so 5 gives "_id=5". This matches the "_id"
     * column, not the string "id" column that deleteImage uses.
     */
    public Cursor getOneImage(long id) {
        return database.query(
                "images", null, "_id=" + id, null, null, null, null);
    }

    public void deleteImage(String id) {
        // Removes every row whose "id" column matches; the id is bound as an argument rather than
        // spliced into the SQL.
        open().delete("images", "id=?", new String[]{id});
        close();
    }

    /**
     * A null where clause removes every row in the table.
     */
    public void deleteAllImages() {
        open().delete("images", null, null);
        close();
    }
}
