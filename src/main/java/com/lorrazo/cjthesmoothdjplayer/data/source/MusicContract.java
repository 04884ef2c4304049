/*
 * Defines the URIs, MIME types, table names and column projections shared by the provider, its
 * loaders and the cursor mapper. Each nested class groups one URI family under the same authority:
 * folder rows, music rows, and a join of the two. The joined projection qualifies the columns
 * present in both tables with the aliases that the provider's join uses.
 */
package com.lorrazo.cjthesmoothdjplayer.data.source;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

public final class MusicContract {
    public static final String AUTHORITY = "com.example.musicplayer";

    public static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * Table names double as the first URI path segment, so the provider's matcher and its SQL use
     * the same strings.
     */
    public static final String PATH = "path";
    public static final String MUSIC = "music";
    public static final String PATH_WITH_MUSIC = "path_with_music";


    public static abstract class PathColumns implements BaseColumns {

        public static final Uri PATH_URI = BASE_URI.buildUpon()
                .appendPath(PATH).build();

        public static final String PATH_CONTENT_FOLDER_TYPE = "vnd.android.cursor.dir" + "/" + AUTHORITY + "/" + PATH;
        public static final String PATH_CONTENT_ITEM_TYPE = "vnd.android.cursor.item" + "/" + AUTHORITY + "/" + PATH;


        public static Uri getPathUriWithId(long id) {
            return ContentUris.withAppendedId(PATH_URI, id);
        }

        public static String[] PATH_PROJECTION = {
                _ID,
                "current_path",
                "previous_path",
                "time_stamp"
        };

        public static Uri getContentUri() {
            return PATH_URI.buildUpon()
                    .build();
        }
    }

    public static abstract class MusicColumns implements BaseColumns {

        public static final Uri MUSIC_URI = BASE_URI.buildUpon()
                .appendPath(MUSIC).build();

        public static final String MUSIC_CONTENT_FOLDER_TYPE = "vnd.android.cursor.dir" + "/" + AUTHORITY + "/" + MUSIC;
        public static final String MUSIC_CONTENT_ITEM_TYPE = "vnd.android.cursor.item" + "/" + AUTHORITY + "/" + MUSIC;

        public static Uri getMusicUriWithId(long id) {
            return ContentUris.withAppendedId(MUSIC_URI, id);
        }

        public static String[] MUSIC_PROJECTION = {
                _ID,
                "path_id",
                "file_name",
                "title",
                "duration",
                "album",
                "artist",
                "image_path",
                "is_folder",
                "time_stamp"
        };

        public static Uri getContentUri() {
            return MUSIC_URI.buildUpon()
                    .build();
        }
    }

    public static abstract class PathWithMusicColumns implements BaseColumns {

        public static final Uri PATH_WITH_MUSIC_URI = BASE_URI.buildUpon()
                .appendPath(PATH_WITH_MUSIC).build();

        public static final String PATH_WITH_MUSIC_CONTENT_FOLDER_TYPE = "vnd.android.cursor.dir" + "/" + AUTHORITY + "/" + PATH_WITH_MUSIC;

        /**
         * Must equal the alias given to the path table in the provider's join, where the music
         * table is aliased m.
         */
        public static final String TABLE_PREFIX = "p";
        public static final String PATH_ID = TABLE_PREFIX + "." + _ID;

        public static final String CURRENT_PATH = "current_path";

        /**
         * _id and time_stamp exist in both tables, so they are qualified with p. or m. to avoid
         * ambiguous-column errors; every other name here belongs to only one table.
         */
        public static String[] PATH_WITH_MUSIC_PROJECTION = {
                TABLE_PREFIX + "." + _ID,
                CURRENT_PATH,
                "previous_path",
                TABLE_PREFIX + "." + "time_stamp",

                "path_id",
                "file_name",
                "title",
                "duration",
                "album",
                "artist",
                "image_path",
                "is_folder",
                "m." + "time_stamp"
        };

        public static Uri getContentUri() {
            return PATH_WITH_MUSIC_URI.buildUpon()
                    .build();
        }
    }

}
