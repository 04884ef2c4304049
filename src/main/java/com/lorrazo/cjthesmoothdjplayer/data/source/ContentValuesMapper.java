/*
 * Builds ContentValues rows for two kinds of record: one row per folder or track entry, and one
 * row per browsed path. Folder and track rows share the same columns, and is_folder tells them
 * apart, so one table can hold both kinds. Folder rows fill the track-only columns with empty
 * strings and a duration of -1.
 */
package com.lorrazo.cjthesmoothdjplayer.data.source;

import android.content.ContentValues;

import com.lorrazo.cjthesmoothdjplayer.data.MediaItem;
import com.lorrazo.cjthesmoothdjplayer.data.Song;

//Maps data objects to content values
public class ContentValuesMapper {

    /**
     * Only the item's file name is stored; the other columns get folder defaults.
     */
    public static ContentValues folderValues(MediaItem item, long pathId, long timeStamp) {
        return folderValues(item.getFileName(), pathId, timeStamp);
    }

    public static ContentValues trackValues(Song track, long pathId, long timeStamp) {
        ContentValues values = new ContentValues();
        values.put("file_name", track.getFileName());
        // 0 marks a track; folderValues writes 1 in the same column.
        values.put("is_folder", 0);
        values.put("album", track.getAlbum());
        values.put("artist", track.getArtist());
        values.put("duration", track.getDuration());
        values.put("title", track.getTitle());
        values.put("image_path", track.getImagePath());
        values.put("path_id", pathId);
        values.put("time_stamp", timeStamp);
        return values;
    }

    public static ContentValues pathValues(String path, String storageName, long timeStamp) {
        ContentValues values = new ContentValues();
        values.put("current_path", path);
        // previous_path receives the storage name passed in, not a parent folder path.
        values.put("previous_path", storageName);
        values.put("time_stamp", timeStamp);
        return values;
    }

    private static ContentValues folderValues(String name, long pathId, long timeStamp) {
        ContentValues values = new ContentValues();
        values.put("file_name", name);
        values.put("is_folder", 1);
        values.put("album", "");
        values.put("artist", "");
        // Folders have no length, so -1 fills the duration, and the text columns get "" rather
        // than null.
        values.put("duration", -1);
        values.put("title", "");
        values.put("image_path", "");
        values.put("path_id", pathId);
        values.put("time_stamp", timeStamp);
        return values;
    }
}
