package com.lorrazo.cjthesmoothdjplayer.data.source;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.lorrazo.cjthesmoothdjplayer.data.MediaItem;
import com.lorrazo.cjthesmoothdjplayer.data.Song;
import com.lorrazo.cjthesmoothdjplayer.util.ExternalStorageFinder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Scans the device storage into the music and path tables as a tree; one instance per process, and
 * its caches live as long as it does.
 */
public class LocalMediaScanner {
    /**
     * Entries keyed by File, made new on each scan, so music added since the last scan is found.
     */
    private Map<File, Boolean> directoryCache;
    private Map<File, Boolean> audioFileCache;

    private ContentResolver resolver;
    private static LocalMediaScanner instance;
    private Map<String, String> storagePaths;
    private Context context;

    private LocalMediaScanner(ContentResolver resolver, Context context){
        this.resolver = resolver;
        this.context = context;
    }

    /**
     * Reads tag metadata for one file; missing title, artist, duration or album become empty
     * strings, never null.
     */
    private Song readSong(String fileName, String path){
        final String storagePath = path + "/" + fileName;
        String title, duration, artist, imagePath, album;

        MediaMetadataRetriever mediaData = new MediaMetadataRetriever();
        try {
            mediaData.setDataSource(storagePath);
        } catch (RuntimeException e) {
            // A file that the retriever cannot read keeps empty tags, like an untagged one.
        }

        title = mediaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
        if ( title == null ) title = "";
        artist = mediaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        if ( artist == null ) artist = "";
        duration = mediaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        if ( duration == null ) duration = "";
        album = mediaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
        if ( album == null) album = "";
        try {
            mediaData.release();
        } catch (IOException e) {
            // The tags are already read, so a retriever that fails to close loses nothing.
        }

        // Album art is looked up by album name and display name, so an empty album only matches
        // rows whose album is also empty.
        imagePath = findAlbumArt(album, fileName);

        return new Song( fileName,
                title,
                artist,
                duration,
                album,
                imagePath
        );
    }

    /**
     * Not synchronized; the resolver and context from the first call are kept and later arguments
     * are ignored.
     */
    public static LocalMediaScanner getInstance(ContentResolver resolver, Context context){
        if (instance == null) instance = new LocalMediaScanner(resolver, context);
        return instance;
    }

    /**
     * Every row written during this scan carries a stamp at or after currentStamp, so only rows
     * from earlier scans match "time_stamp < ?".
     */
    private void deleteOutdated(long currentStamp){
        String[] args = {String.valueOf(currentStamp)}; // finds the rows that are older than the current time stamp for easy deletion
        resolver.delete(MusicContract.MusicColumns.getContentUri()
                , "time_stamp < ?"
                , args);
        resolver.delete(MusicContract.PathColumns.getContentUri()
                , "time_stamp < ?"
                , args);
        // deletes the stale data
    }

    /**
     * Inserts each media subfolder and its path row, then recurses with the new path row id as
     * parent; audio files become track rows under parentId.
     */
    private void scanDirectory(String folder, long parentId) {
        /* Essentially a DFS. Once an entry has been found, the folder is scanned (if it is catalogued
           by the insert() method).

           If a folder is getting scanned, it means that it is a good entry and should be kept.
         */
        File[] files = new File(folder).listFiles();
        // Each level takes its own stamp; these are all later than the stamp scan() passes to
        // deleteOutdated, so they survive deletion.
        long timeStamp = System.currentTimeMillis();

        // listFiles returns null for an unreadable or missing folder, which has nothing to scan.
        if ( files == null ) return;
        for ( File file : files){
            if ( file.isHidden() ) continue;
            ContentValues contentValues;
            if ( isMediaFolder(file) ) {
                MediaItem mediaItem = new MediaItem(file.getName());
                contentValues = ContentValuesMapper.folderValues(mediaItem, parentId, timeStamp);

                resolver.insert(MusicContract.MusicColumns.getContentUri(), contentValues);
                // adds child entry into music table

                // A subfolder's path is its parent's path and its name, even when the name is one
                // of the storage roots' names.
                String storagePath = folder + "/" + file.getName();
                contentValues = ContentValuesMapper.pathValues(storagePath, folder, timeStamp);

                long childId = ContentUris.parseId(resolver.insert(MusicContract.PathColumns.getContentUri()
                        , contentValues)); // returns #ID

                scanDirectory(storagePath, childId);
            } else if ( isAudioFile(file) ){
                Song song = readSong(file.getName(), folder);

                contentValues = ContentValuesMapper.trackValues(song, parentId, timeStamp);
                resolver.insert(MusicContract.MusicColumns.getContentUri(), contentValues);
            }
        }
    }

    /**
     * Matches names ending in .m4a, .mp3 or .wav in any case, so ".MP3" is audio too.
     */
    private boolean isAudioFile(File file){
        if ( audioFileCache.containsKey(file) ) return audioFileCache.get(file);

        String name = file.getName();
        Pattern audioPattern = Pattern.compile("(\\.(m4a|mp3|wav))$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = audioPattern.matcher(name);
        boolean isAudioFile = matcher.find();

        if ( ! audioFileCache.containsKey(file) ) {
            audioFileCache.put(file,isAudioFile);
        }

        return isAudioFile;
    }

    /**
     * Returns the art path of the last matching row, or null if none matches or the album has no
     * art.
     */
    private String findAlbumArt(String album, String fileName) {
        final String[] projection = {MediaStore.Audio.AudioColumns.ALBUM_ID};
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection
                , MediaStore.Audio.AudioColumns.ALBUM + " like ? AND "
                        + MediaStore.Audio.AudioColumns.DISPLAY_NAME + " like ?"
                , new String[] {album, fileName}
                , null);

        String imagePath = null;
        if (cursor != null) {
            try {
                while ( cursor.moveToNext() ) {
                    long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID));
                    final String[] artProjection = {MediaStore.Audio.AlbumColumns.ALBUM_ART};

                    Cursor imageCursor = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI
                            , artProjection
                            , MediaStore.Audio.Albums._ID + " = ?"
                            , new String[] {String.valueOf(albumId)}
                            , null);

                    if (imageCursor != null) {
                        try {
                            // The result of moveToFirst is not checked, so an empty album cursor
                            // leads straight to getString.
                            imageCursor.moveToFirst();
                            imagePath = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM_ART));
                        } finally {
                            imageCursor.close();
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }

        return imagePath;
    }

    /**
     * A folder counts as media when it is a directory, is not LOST.DIR and holds audio at any
     * depth; the result is cached per File.
     */
    private boolean isMediaFolder(File folder){
        if ( directoryCache.containsKey(folder) ) return directoryCache.get(folder);

        boolean isMediaFolder = false;
        if ( folder.isDirectory() ) {
            String folderName = folder.getName();
            // containsAudio has already cached its result for this folder, so the put below
            // changes nothing.
            if ( ! folderName.equals("LOST.DIR") && containsAudio(folder) ) isMediaFolder = true;
        }

        if ( ! directoryCache.containsKey(folder) ) {
            directoryCache.put(folder, isMediaFolder);
        }
        return isMediaFolder;
    }
    /**
     * Inserts one shared path root and the two storage entries under it; all three rows get the
     * same stamp.
     */
    private MediaItem[] insertStorageRoots() {
        long timeStamp = System.currentTimeMillis();
        MediaItem[] rootItems = new MediaItem[2];
        String rootPath = "cjfreelancing/SDCardInternalStorage"; // path of the node that holds both storage roots

        ContentValues sourceContentValues = ContentValuesMapper.pathValues(rootPath, null, timeStamp);
        Uri parent = resolver.insert(MusicContract.PathColumns.getContentUri(), sourceContentValues);
        long rootChildNodeID = ContentUris.parseId(parent); // given the root note, the following location
                                                            // entries' parent nodes are all children of it
        // first storage root
        rootItems[0] = new MediaItem("Internal Storage");
        // second storage root
        rootItems[1] = new MediaItem("SD Card");

        // Fills storagePaths so scan() can look up the real location for each root name.
        putStoragePath("Internal Storage");
        putStoragePath("SD Card");

        ArrayList<ContentValues> rootNodeValues = new ArrayList<>();
        rootNodeValues.add(ContentValuesMapper.folderValues(rootItems[0], rootChildNodeID, timeStamp));
        rootNodeValues.add(ContentValuesMapper.folderValues(rootItems[1], rootChildNodeID, timeStamp));
        resolver.bulkInsert(MusicContract.MusicColumns.getContentUri(),
                rootNodeValues.toArray(new ContentValues[rootNodeValues.size()]));

        return rootItems;
    }

    /**
     * The two root names map to device storage locations; subfolders' paths are built in
     * scanDirectory.
     */
    private void putStoragePath(String folder) {
        switch (folder) {
            case "Internal Storage":
                storagePaths.put(folder, Environment.getExternalStorageDirectory().getPath());
                break;
            case "SD Card":
                storagePaths.put(folder, ExternalStorageFinder.findExternalSdCard());
                break;
        }
    }

    /**
     * Stops at the first audio file or audio-holding subfolder; every folder checked along the way
     * is cached in directoryCache.
     */
    private boolean containsAudio(File folder) {
        if ( directoryCache.containsKey(folder) ) return directoryCache.get(folder);
        boolean containsAudio = false;
        File[] files = folder.listFiles();
        // A folder that cannot be listed holds no audio that could be scanned.
        if ( files == null ) files = new File[0];
        for (File file : files) {
            if ( file.isHidden() ) continue;

            if ( isAudioFile(file) ) {
                containsAudio = true;
                break;
            } else if ( file.isDirectory() && containsAudio(file) ) {
                containsAudio = true;
                break;
            }
        }

        if ( ! directoryCache.containsKey(folder) ) {
            directoryCache.put(folder, containsAudio);
        }
        return containsAudio;
    }

    /**
     * Scan order: reset paths, take the stamp, insert roots and recurse, and only then delete
     * older rows so fresh rows are never removed.
     */
    public void scan(){
        // Made new on each scan, so no paths or folder statuses remain from an earlier run.
        storagePaths = new HashMap<>();
        directoryCache = new HashMap<>();
        audioFileCache = new HashMap<>();
        // Taken before any insert, so every row from this scan is stamped at or after this value.
        long timeStamp = System.currentTimeMillis();

        String storagePath;
        for (MediaItem rootNode : insertStorageRoots()) { // goes through the root nodes of Storage Entry or Internal Memory and External Memory
            storagePath = storagePaths.get(rootNode.getName());
            // A device without an SD card has no folder for that root, so there is nothing to scan.
            if ( storagePath == null ) continue;
            // The parent path must be the same string insertStorageRoots gives its root node.
            ContentValues contentValues = ContentValuesMapper.pathValues(storagePath, "cjfreelancing/SDCardInternalStorage", timeStamp);

            // add Storage parent nodes into path table
            Uri pathId = resolver.insert(MusicContract.PathColumns.getContentUri(), contentValues);
            scanDirectory(storagePath, ContentUris.parseId(pathId));
        }

        deleteOutdated(timeStamp);
    }

}
