package com.priberia.telugufmradiosongs.favoritelist;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Wraps one helper per instance. Each query closes the current connection and opens a fresh
 * writable one.
 */
public class SqlTable {
    Context context;
    SqlDataBase dbHelper;
    SQLiteDatabase sqlDatabase;
    public static final String DATABASE_NAME = "FMRADIO_DATABASE";
    public static final int DATABASE_VERSION = 1;


    public SqlTable(Context context) {
        dbHelper = new SqlDataBase(context, DATABASE_NAME, null, DATABASE_VERSION);
        sqlDatabase = dbHelper.getWritableDatabase();
    }

    /**
     * SQL errors are printed and swallowed, so the caller cannot tell whether the statement ran.
     */
    public void executeQuery(String query) {
        try {
            if (sqlDatabase.isOpen())
                sqlDatabase.close();
            sqlDatabase = dbHelper.getWritableDatabase();
            sqlDatabase.execSQL(query);
        } catch (Exception e) {
            System.out.println("DATABASE ERROR " + e);
        }
    }

    /**
     * Returns null if the query throws. Closing the connection here also closes the database
     * behind any earlier cursor, so read a cursor fully before the next call.
     */
    public Cursor selectQuery(String query) {
        Cursor cursor = null;
        try {
            if (sqlDatabase.isOpen())
                sqlDatabase.close();
            sqlDatabase = dbHelper.getWritableDatabase();
            cursor = sqlDatabase.rawQuery(query, null);
        } catch (Exception e) {
            System.out.println("DATABASE ERROR " + e);
        }
        return cursor;
    }
}
