package com.priberia.telugufmradiosongs.favoritelist;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the favourites table. Every column except slno is declared not null, so each insert must
 * supply all six values.
 */
public class SqlDataBase extends SQLiteOpenHelper {
    public static final String DATABASE_TABLE = "FMRADIO_TABLE";
    /**
     * Autoincrement gives each new favourite a larger number, and the list sorts descending by it
     * to show the newest first.
     */
    public static final String COLUMN1 = "slno";
    public static final String COLUMN2 = "FmRadioId";
    public static final String COLUMN3 = "FmRadioName";
    public static final String COLUMN4 = "FmRadioURL";
    public static final String COLUMN5 = "FmRadioImage";
    public static final String COLUMN6 = "FmRadioPosition";
    public static final String COLUMN7 = "type";

    // Database creation sql statement
    private static final String SCRIPT_CREATE_DATABASE =
            "create table " + DATABASE_TABLE + " (" + COLUMN1 + " integer primary key autoincrement, " + COLUMN2 + " text not null, " + COLUMN3 + " text not null, " + COLUMN4 + " text not null, " + COLUMN5 + " text not null, " + COLUMN6 + " text not null, " + COLUMN7 + " text not null" + ");";

    public SqlDataBase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(SCRIPT_CREATE_DATABASE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising the version drops the table with every saved favourite and recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
        onCreate(db);
    }
}
