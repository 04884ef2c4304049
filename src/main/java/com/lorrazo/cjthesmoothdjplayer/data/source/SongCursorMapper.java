/*
 * Reads the row the wrapped cursor is positioned on and turns it into either a folder entry or a
 * Song. The cursor must carry the music columns, plus previous_path for getPreviousPath, as the
 * joined path-music projection does; the caller moves the cursor, and no method here moves it.
 */
package com.lorrazo.cjthesmoothdjplayer.data.source;

import android.database.Cursor;

import com.lorrazo.cjthesmoothdjplayer.data.MediaItem;
import com.lorrazo.cjthesmoothdjplayer.data.Song;

public class SongCursorMapper {
    private Cursor cursor;

    public SongCursorMapper(Cursor cursor) {
        this.cursor = cursor;
    }

    public String getPreviousPath() {
        int col = cursor.getColumnIndex("previous_path");
        return cursor.getString(col);
    }

    public MediaItem toSong() {
        // getColumnIndex gives -1 for a missing column and reading index -1 fails, so every name
        // here must be in the query's projection.
        int titleCol = cursor.getColumnIndex("title");
        int artistCol = cursor.getColumnIndex("artist");
        int durationCol = cursor.getColumnIndex("duration");
        int albumColumnIndex = cursor.getColumnIndex("album");
        int fileCol = cursor.getColumnIndex("file_name");
        int isFolderIndex = cursor.getColumnIndex("is_folder");
        int imagePathColumnIndex = cursor.getColumnIndex("image_path");

        String title = cursor.getString(titleCol);
        String artist = cursor.getString(artistCol);
        long duration = cursor.getLong(durationCol);
        String album = cursor.getString(albumColumnIndex);
        String fileName = cursor.getString(fileCol);
        int isFolder = cursor.getInt(isFolderIndex);
        String imagePath = cursor.getString(imagePathColumnIndex);

        // Folders keep only their file name; the title, artist and other fields read above are
        // dropped.
        if (isFolder == 1) {
            return new MediaItem(fileName);
        }
        // The duration is stored as its decimal text, e.g. 65000 becomes "65000", which Song
        // parses back when formatting.
        return new Song(fileName, title, artist, String.valueOf(duration), album, imagePath);
    }
}
