/*
 * Lists the playable contents of one folder a page at a time. Each visible folder that holds music
 * becomes a MediaItem, and each music file becomes a Song read from its tags, with album art
 * looked up through the MediaStore. loadDirectory sets the shared currentPath, which readTrack
 * later joins with each file name, so the path must be set before a scan. Whether a file is music
 * and whether a folder holds music are cached per File for the life of the single instance, so a
 * folder keeps its first answer even if its contents change. After each page, the page listener is
 * told whether entries remain.
 */
package com.lorrazo.cjthesmoothdjplayer.data.source;

import android.content.ContentResolver;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import com.lorrazo.cjthesmoothdjplayer.data.MediaItem;
import com.lorrazo.cjthesmoothdjplayer.data.Song;
import com.lorrazo.cjthesmoothdjplayer.musicplayer.BrowseListener;
import com.lorrazo.cjthesmoothdjplayer.musicplayer.PageListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//Reads file system  to create file structure
public class MediaScanner {

    private static MediaScanner instance;
    private ContentResolver resolver;

    private String currentPath = null;


    private Map<String, String> rootByPath = new HashMap<>();
    /**
     * Filled by both isMediaFolder and containsMusic and keyed by File; entries are never removed.
     */
    private Map<File, Boolean> directoryCache = new HashMap<>();
    private Map<File, Boolean> mediaFileCache = new HashMap<>();
    private StorageRepository storagePaths;


    private MediaScanner(ContentResolver resolver) {
        this.resolver = resolver;
        storagePaths = StorageRepository.getInstance();
    }

    /**
     * The path comes from currentPath, so this only reads files in the folder being scanned; any
     * tag the retriever cannot give stays null and is passed to Song as is.
     */
    private Song readTrack(String fileNameStr) {
        String path = currentPath + "/" + fileNameStr;


        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();

        try {
            metaRetriever.setDataSource(path);
        } catch (RuntimeException e) {
            // A file that the retriever cannot read is listed with no tags and no length.
        }

        String title = metaRetriever.
                extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
        String artist = metaRetriever.
                extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        String duration = metaRetriever.
                extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        String album = metaRetriever.
                extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);

        try {
            metaRetriever.release();
        } catch (IOException e) {
            // The tags are already read, so a retriever that fails to close loses nothing.
        }

        String albumImagePath = null;

        // Art is only looked up when there is an album tag, because the MediaStore query matches
        // album and file name together.
        if (album != null) {
            albumImagePath = findAlbumArt(album, fileNameStr);
        }
        return new Song(fileNameStr, title, artist, duration, album, albumImagePath);
    }

    /**
     * Lazy singleton: the resolver from the first call is kept, and resolvers passed later are
     * ignored.
     */
    public static MediaScanner getInstance(ContentResolver resolver) {
        if (instance == null) {
            instance = new MediaScanner(resolver);
        }
        return instance;
    }

    /**
     * Two-step MediaStore lookup: first the album ids of audio rows whose album and display name
     * match, then the art path of each of those albums. When several rows match, the last one's
     * art is kept; the result is null when the resolver gives no cursor or no row matches.
     */
    private String findAlbumArt(String albumStr, String fileNameStr) {
        String imagePath = null;
        String[] queryCols = new String[]{MediaStore.Audio.Media.ALBUM_ID};
        Cursor albumCursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                queryCols, MediaStore.Audio.Media.ALBUM + " like ? AND " + MediaStore.Audio.Media.DISPLAY_NAME + " like ?",
                new String[]{albumStr, fileNameStr}, null);
        if (albumCursor != null) {
            try {
                while (albumCursor.moveToNext()) {
                    long albumId = albumCursor.getLong(albumCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

                    String[] artCols = new String[]{MediaStore.Audio.Albums.ALBUM_ART};
                    Cursor albumImageCursor = resolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                            artCols, MediaStore.Audio.Albums._ID + " = ?", new String[]{String.valueOf(albumId)}, null);
                    if (albumImageCursor != null) {
                        try {
                            albumImageCursor.moveToFirst();
                            imagePath = albumImageCursor.getString(albumImageCursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));
                        } finally {
                            albumImageCursor.close();
                        }
                    }
                }
            } finally {
                albumCursor.close();
            }
            return imagePath;
        }
        return null;
    }

    /**
     * Gives up to 10 visible music items after the page*10 that come before them, and reports
     * through the listeners whether more entries remain.
     */
    private ArrayList<MediaItem> scanDirectory(String currentPath, PageListener pageListener,
                                               BrowseListener listener, int page) {
        // Fixed page size of 10, the same number the skip loop below multiplies the page by.
        int maxItemCount = 10;
        ArrayList<MediaItem> mediaItems = new ArrayList<>();
        File mediaStorage = new File(currentPath);
        File[] fileArray = mediaStorage.listFiles();
        // A folder that can no longer be listed, such as a removed SD card's, lists as empty.
        int arraySize = fileArray == null ? 0 : fileArray.length;
        // Example: a folder with 4 entries caps the page at 4 items.
        if (arraySize < maxItemCount) {
            maxItemCount = arraySize;
        }
        int nextAdded = 0;

        // A page starts after the entries that earlier pages listed, so what they skipped is not
        // listed again.
        int j = 0;
        // Example: for page 2, the loop walks the listing until 20 visible music entries have been
        // counted, leaving j at the first entry after them; hidden and non-music entries in
        // between are passed over without counting.
        for (int listed = 0; listed < page * 10 && j < arraySize; j++) {
            if (!fileArray[j].isHidden() && (isMediaFolder(fileArray[j]) || isMusicFile(fileArray[j]))) {
                listed++;
            }
        }
        // Stops once 10 items are collected or the listing runs out; j ends just past the last
        // entry examined.
        while (nextAdded < maxItemCount && j < arraySize ) {
            if (fileArray[j].isHidden()) {
                j++;
                continue;
            }
            MediaItem nextItem;
            if (isMediaFolder(fileArray[j])) {
                nextItem = new MediaItem(fileArray[j].getName());
            } else if (isMusicFile(fileArray[j])) {
                nextItem = readTrack(fileArray[j].getName());
            } else {
                j++;
                continue;
            }

            nextAdded++;
            mediaItems.add(nextItem);
            j++;
        }
        // SongListLoader.onPageLoaded reads false here as a signal to fetch the next page.
        if (pageListener != null) {
            // j < arraySize only means unexamined entries remain, and those may not be music, so a
            // page reported as not last can be followed by an empty one.
            if (j < arraySize)
                pageListener.onPageLoaded(false);
            else
                pageListener.onPageLoaded(true);
        }
        // loadDirectory passes null here, so only the page listener hears about scans started from
        // it.
        if (listener != null) {
            if (j < arraySize)
                listener.onPageLoaded(false);
            else
                listener.onPageLoaded(true);
        }

        return mediaItems;
    }

    private boolean isMusicFile(File file) {
        if (mediaFileCache.containsKey(file)) {
            return mediaFileCache.get(file);
        }
        String fileName = file.getName();
        // Extension check in any case, so ".WAV" files count too.
        Pattern musicFile = Pattern.compile("(\\.(m4a|mp3|wav))$", Pattern.CASE_INSENSITIVE);
        Matcher mediaMatcher = musicFile.matcher(fileName);
        boolean found = mediaMatcher.find();
        if (!mediaFileCache.containsKey(file)) {
            mediaFileCache.put(file, found);
        }

        return found;
    }

    private boolean isMediaFolder(File file) {
        if (directoryCache.containsKey(file)) {
            return directoryCache.get(file);
        }
        // The && order means containsMusic only walks real directories that are not named
        // "LOST.DIR".
        boolean result = file.isDirectory() &&
                !file.getName().equals("LOST.DIR") &&
                containsMusic(file);

        if (!directoryCache.containsKey(file)) {
            directoryCache.put(file, result);
        }

        return result;
    }

    /**
     * True once a visible child is a music file or a subfolder that holds music; the result is
     * cached by File for as long as this object lives.
     */
    private boolean containsMusic(File file) {
        // A folder already answered by isMediaFolder or by an earlier walk returns at once, so
        // each tree is walked at most once per instance.
        if (directoryCache.containsKey(file)) {
            return directoryCache.get(file);
        }
        boolean containsMusic = false;
        File[] fileArray = file.listFiles();
        // A folder that cannot be listed holds no music that could be played.
        for (File childFile : fileArray == null ? new File[0] : fileArray) {
            if (childFile.isHidden()) {
                continue;
            }
            // Stops at the first music file or music-holding subfolder in listing order, so the
            // rest of the tree is not walked once music is found.
            if (isMusicFile(childFile)) {
                containsMusic = true;
                break;
            } else if (childFile.isDirectory() && containsMusic(childFile)) {
                containsMusic = true;
                break;
            }
        }

        if (!directoryCache.containsKey(file)) {
            directoryCache.put(file, containsMusic);
        }

        return containsMusic;
    }

    /**
     * Stores the path that readTrack needs before scanning; page counts from 0.
     */
    public ArrayList<MediaItem> loadDirectory(String path, PageListener pageListener, int page) {
        currentPath = path;
        return scanDirectory(currentPath, pageListener, null, page);
    }
}
