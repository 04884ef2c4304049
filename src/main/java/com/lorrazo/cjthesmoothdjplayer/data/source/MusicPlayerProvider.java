/*
 * Serves the two-table music database through content URIs, mapping each URI to a table or a join
 * with a UriMatcher. Reads cover both tables, single-segment lookups and the path-music join;
 * inserts on path and music act as upserts keyed on identifying columns; updates and deletes
 * accept plain table URIs only. Each successful write notifies observers of the URI it received,
 * and each query cursor registers for notifications on its own URI.
 */
package com.lorrazo.cjthesmoothdjplayer.data.source;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class MusicPlayerProvider extends ContentProvider {

    /**
     * Match codes that every switch below branches on; a URI outside the registered patterns
     * yields NO_MATCH and falls to a default branch that throws UnsupportedOperationException.
     */
    private static final int PATH = 100;
    private static final int PATH_FOR_SPECIFIC_PATH = 101;
    private static final int MUSIC = 200;
    private static final int MUSIC_WITH_PATH_ID = 201;
    private static final int PATH_WITH_MUSIC = 300;
    /**
     * Set in onCreate; the database itself is opened lazily by the getReadableDatabase and
     * getWritableDatabase calls made on each request.
     */
    private DatabaseHelper dbHelper;

    private static final UriMatcher URI_MATCHER = buildUriMatcher();

    /**
     * Built once when the class loads and shared by all provider methods.
     */
    private static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = MusicContract.AUTHORITY;

        matcher.addURI(authority, MusicContract.PATH, PATH);
        // The * wildcard matches any single segment text, e.g. path/Music, so no numeric id is
        // required.
        matcher.addURI(authority, MusicContract.PATH + "/*", PATH_FOR_SPECIFIC_PATH);
        matcher.addURI(authority, MusicContract.MUSIC, MUSIC);
        matcher.addURI(authority, MusicContract.MUSIC + "/*", MUSIC_WITH_PATH_ID);
        matcher.addURI(authority, MusicContract.PATH_WITH_MUSIC, PATH_WITH_MUSIC);

        return matcher;
    }

    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor selectedCursor;
        // Opening the database for the first time runs DatabaseHelper.onCreate, which builds both
        // tables.
        final SQLiteDatabase db = dbHelper.getReadableDatabase();

        switch (URI_MATCHER.match(uri)) {
            case PATH:
                // For whole-table URIs the caller's selection, arguments and sort order are passed
                // through unchanged.
                selectedCursor = db.query(MusicContract.PATH, projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            case PATH_FOR_SPECIFIC_PATH:
                // The caller's selection and arguments are ignored here; the last segment is bound
                // as the current_path value, so path/Music returns the rows whose current_path is
                // Music.
                selectedCursor = db.query(MusicContract.PATH, projection, "current_path = ?",
                        new String[]{uri.getLastPathSegment()},
                        null,
                        null,
                        sortOrder);
                break;
            case MUSIC:
                selectedCursor = db.query(MusicContract.MUSIC, projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            case MUSIC_WITH_PATH_ID:
                // Lists the music rows of one folder: music/3 returns the entries whose path_id is
                // 3.
                selectedCursor = db.query(MusicContract.MUSIC, projection, "path_id = ?",
                        new String[]{uri.getLastPathSegment()},
                        null,
                        null,
                        sortOrder);
                break;
            case PATH_WITH_MUSIC:
                // The aliases p and m are what PATH_WITH_MUSIC_PROJECTION and PATH_ID refer to;
                // the inner join drops folders with no music rows and music rows with no matching
                // folder.
                final String JOIN = MusicContract.PATH + " p join " + MusicContract.MUSIC + " m on " +
                        MusicContract.PathWithMusicColumns.PATH_ID + " = m.path_id";
                selectedCursor = db.query(JOIN, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // Lets a CursorLoader on this URI reload when notifyChange is later called for the same
        // URI.
        selectedCursor.setNotificationUri(getContext().getContentResolver(), uri);
        return selectedCursor;
    }

    @Override
    public String getType(Uri uri) {
        // Directory types describe the whole-table and join URIs, item types the single-segment
        // URIs.
        switch (URI_MATCHER.match(uri)) {
            case PATH:
                return MusicContract.PathColumns.PATH_CONTENT_FOLDER_TYPE;
            case PATH_FOR_SPECIFIC_PATH:
                return MusicContract.PathColumns.PATH_CONTENT_ITEM_TYPE;
            case MUSIC:
                return MusicContract.MusicColumns.MUSIC_CONTENT_FOLDER_TYPE;
            case MUSIC_WITH_PATH_ID:
                return MusicContract.MusicColumns.MUSIC_CONTENT_ITEM_TYPE;
            case PATH_WITH_MUSIC:
                return MusicContract.PathWithMusicColumns.PATH_WITH_MUSIC_CONTENT_FOLDER_TYPE;
            default:
                throw new UnsupportedOperationException("Unknown uri " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri returnUri;
        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        switch (URI_MATCHER.match(uri)) {
            case PATH: {
                // Looks for an existing folder with the same current_path before writing, so
                // inserting the same folder again updates it instead of adding a second row.
                Cursor queryCursor = db.query(MusicContract.PATH,
                        new String[]{MusicContract.PathColumns._ID, "current_path"},
                        "current_path = ?",
                        new String[]{values.getAsString("current_path")},
                        null,
                        null,
                        null);
                // If several rows share the path, the last one in cursor order supplies the
                // returned id, while the update below rewrites all of them.
                if (queryCursor.moveToLast()) {
                    int col = queryCursor.getColumnIndex(MusicContract.PathColumns._ID);
                    long id = queryCursor.getLong(col);
                    db.update(MusicContract.PATH, values,
                            "current_path = ?",
                            new String[]{values.getAsString("current_path")});
                    if (id > 0) {
                        returnUri = MusicContract.PathColumns.getPathUriWithId(id);
                    } else throw new SQLException("Failed to insert row into " + uri);
                } else {
                    // SQLiteDatabase.insert returns -1 on failure, and the check turns that into
                    // an SQLException.
                    long id = db.insert(MusicContract.PATH, null, values);
                    if (id > 0) {
                        returnUri = MusicContract.PathColumns.getPathUriWithId(id);
                    } else throw new SQLException("Failed to insert row into " + uri);
                }
                queryCursor.close();
                break;
            }
            case MUSIC: {
                // A music row is identified by the five columns path_id, title, file_name, album
                // and artist; a match on all five updates the existing row, otherwise a new row is
                // inserted.
                Cursor queryCursor = db.query(MusicContract.MUSIC,
                        new String[]{"path_id", "title"},
                        "path_id = ?" + " AND " +
                                "title = ?" + " AND " +
                                "file_name = ?" + " AND " +
                                "album = ?" + " AND " +
                                "artist = ?",
                        new String[]{values.getAsString("path_id"),
                                values.getAsString("title"),
                                values.getAsString("file_name"),
                                values.getAsString("album"),
                                values.getAsString("artist")},
                        null,
                        null,
                        null);
                long id;
                if (queryCursor.moveToLast()) {
                    // In this branch update returns the number of rows changed, and a result of
                    // zero is reported as a failure.
                    id = db.update(MusicContract.MUSIC, values,
                            "path_id = ?" + " AND " +
                                    "title = ?" + " AND " +
                                    "file_name = ?" + " AND " +
                                    "album = ?" + " AND " +
                                    "artist = ? ",
                            new String[]{values.getAsString("path_id"),
                                    values.getAsString("title"),
                                    values.getAsString("file_name"),
                                    values.getAsString("album"),
                                    values.getAsString("artist")});
                    if (id <= 0) {
                        throw new SQLException("Failed to insert row into " + uri);
                    }
                } else {
                    id = db.insert(MusicContract.MUSIC, null, values);
                    if (id <= 0) {
                        throw new SQLException("Failed to insert row into " + uri);
                    }
                }
                returnUri = MusicContract.MusicColumns.getMusicUriWithId(id);
                queryCursor.close();
                break;
            }
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);

        }
        // Observers of the path or music URI given here are told of the change; this is reached
        // only when neither branch threw.
        getContext().getContentResolver().notifyChange(uri, null);
        return returnUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        String tableName;

        // Only whole-table URIs are accepted; single-segment and join URIs throw.
        switch (URI_MATCHER.match(uri)) {
            case PATH:
                tableName = MusicContract.PATH;
                break;
            case MUSIC:
                tableName = MusicContract.MUSIC;
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // To return the number of rows deleted
        int rowsDeleted = db.delete(tableName, selection, selectionArgs);

        // A null selection deletes every row, so observers are notified even if the table was
        // already empty; with a selection they are notified only when rows were removed.
        if (selection == null || rowsDeleted != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return rowsDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        String tableName;

        switch (URI_MATCHER.match(uri)) {
            case PATH:
                tableName = MusicContract.PATH;
                break;
            case MUSIC:
                tableName = MusicContract.MUSIC;
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // To return the number of rows updated
        int rowsUpdated = db.update(tableName, values, selection, selectionArgs);

        // Observers hear about an update only when at least one row changed.
        if (rowsUpdated != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return rowsUpdated;
    }
}
