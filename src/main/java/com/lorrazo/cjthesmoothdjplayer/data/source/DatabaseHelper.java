/*
 * Creates the SQLite schema behind the content provider: a path table of folders and a music table
 * of entries, each music row pointing at its folder through path_id. Column names are written here
 * as literals and must match the projections in MusicContract and the selections used by the
 * provider.
 */
package com.lorrazo.cjthesmoothdjplayer.data.source;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper calls onUpgrade when this value is higher than the version recorded in an
     * existing database file.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * The backup utility builds its source path from this same file name, so the two must change
     * together.
     */
    private static final String DATABASE_NAME = "MusicPlayer.db";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String SQL_CREATE_PATH_TABLE = "CREATE TABLE " + MusicContract.PATH + " (" +
                MusicContract.PathColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "current_path" + " TEXT," +
                "previous_path" + " TEXT," +
                "time_stamp" + " INTEGER " +
                ");";
        sqLiteDatabase.execSQL(SQL_CREATE_PATH_TABLE);

        StringBuilder SQL_CREATE_MUSIC_TABLE = new StringBuilder().append("CREATE TABLE ");
        // A row with is_folder set to 1 is turned into a plain folder entry by the cursor mapper,
        // which ignores its song fields.
        SQL_CREATE_MUSIC_TABLE.append(MusicContract.MUSIC + " (")
                .append(MusicContract.MusicColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("file_name" + " TEXT,")
                .append("title" + " TEXT,")
                .append("duration" + " INTEGER,")
                .append("album" + " TEXT,")
                .append("artist" + " TEXT,")
                .append("image_path" + " BLOB,")
                .append("is_folder" + " INTEGER,")
                .append("path_id" + " INTEGER,")
                .append("time_stamp" + " INTEGER, ")
                .append("FOREIGN KEY (" + "path_id" + ") REFERENCES ")
                .append(MusicContract.PATH + " (" + MusicContract.PathColumns._ID + ")")
                .append(");");
        sqLiteDatabase.execSQL(SQL_CREATE_MUSIC_TABLE.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
