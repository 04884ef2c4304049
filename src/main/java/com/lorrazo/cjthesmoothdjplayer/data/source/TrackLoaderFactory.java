package com.lorrazo.cjthesmoothdjplayer.data.source;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

/**
 * Used to interact with the Music DB
 */

public class TrackLoaderFactory {

    private final Context context;

    public TrackLoaderFactory(Context context){
       this.context = context;
    }

    /**
     * Loads one page of up to 100 rows for the folder whose current_path equals previousPath,
     * starting at index.
     */
    public Loader<Cursor> createLoader(String previousPath, int index) {
        // A missing SD card has no path, and no folder row has a null path.
        String select = MusicContract.PathWithMusicColumns.CURRENT_PATH + (previousPath == null ? " IS NULL" : " = ?");
        String[] selectionArgs = previousPath == null ? null : new String[]{previousPath};
        // LIMIT and OFFSET ride along in the sort order string because the query call has no
        // separate limit argument.
        String orderBy = MusicContract.PathWithMusicColumns.TABLE_PREFIX + "." + MusicContract.PathWithMusicColumns._ID + " LIMIT 100 OFFSET " + index;

        // The join URI is used so that each row carries both path and music columns.
        return new CursorLoader(context,
                MusicContract.PathWithMusicColumns.getContentUri(),
                MusicContract.PathWithMusicColumns.PATH_WITH_MUSIC_PROJECTION,
                select,
                selectionArgs,
                orderBy);
    }
}
