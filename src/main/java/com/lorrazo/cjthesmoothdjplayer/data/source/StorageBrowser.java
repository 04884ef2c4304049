/*
 * Lets the user browse storage folder by folder. Browsing starts from a root list of "Internal
 * Storage" and "SD Card", then shows each folder's visible music subfolders and music files ten at
 * a time. changeDirectory moves currentPath into a named folder and records in rootByPath the path
 * it came from. loadTracks at page 0 moves back up through that map and shows the root list again
 * once it reaches the root marker string. Tag reading, album-art lookup and the per-File caches
 * use currentPath and maps shared by every call on the single instance.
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
public class StorageBrowser {

    private static StorageBrowser instance;
    /**
     * Maps each entered path to the path it was entered from, or to the root marker for a storage
     * root; a path with no entry counts as the root in isAtRoot.
     */
    private Map<String, String> rootByPath = new HashMap<>();
    /**
     * Filled by both isMediaFolder and containsMusic and keyed by File; never cleared.
     */
    private Map<File, Boolean> directoryCache = new HashMap<>();
    private Map<File, Boolean> mediaFileCache = new HashMap<>();
    private ContentResolver resolver;
    private StorageRepository storagePaths;


    private String currentPath = null;


    private StorageBrowser(ContentResolver resolver) {
        this.resolver = resolver;
        storagePaths = StorageRepository.getInstance();

    }

    /**
     * Lazy singleton: the resolver from the first call is kept, and resolvers passed later are
     * ignored.
     */
    public static StorageBrowser getInstance(ContentResolver resolver) {
        if (instance == null) {
            instance = new StorageBrowser(resolver);
        }
        return instance;
    }

    /**
     * Finds the album ids of MediaStore audio rows matching both album and display name, then
     * reads each album's art path. The last match wins, and the result is null with no cursor or
     * no match.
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
     * Returns at most 10 visible music files or music folders, after the page*10 that come before
     * them.
     */
    private ArrayList<MediaItem> scanDirectory(String currentPath, PageListener pageListener,
                                               BrowseListener listener, int page) {
        // Ten items per page, the same number the skip loop multiplies the page by.
        int maxItemCount = 10;
        ArrayList<MediaItem> mediaItems = new ArrayList<>();
        // A missing SD card gives no path and an unreadable folder no listing; both list as empty.
        File[] fileArray = currentPath == null ? null : new File(currentPath).listFiles();
        int arraySize = fileArray == null ? 0 : fileArray.length;
        if (arraySize < maxItemCount) {
            maxItemCount = arraySize;
        }
        int nextAdded = 0;

        // A page starts after the entries that earlier pages listed, so what they skipped is not
        // listed again.
        int j = 0;
        // Example: page 1 passes over entries until 10 visible music folders or files are counted,
        // so j starts the page at the eleventh.
        for (int listed = 0; listed < page * 10 && j < arraySize; j++) {
            if (!fileArray[j].isHidden() && (isMediaFolder(fileArray[j]) || isMusicFile(fileArray[j]))) {
                listed++;
            }
        }
        // Ends at 10 items or at the end of the listing, with j just past the last entry examined.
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
        if (pageListener != null) {
            // j < arraySize means entries remain to examine, though none of them need be music.
            if (j < arraySize)
                pageListener.onPageLoaded(false);
            else
                pageListener.onPageLoaded(true);
        }
        // loadTracks passes only a browse listener and changeDirectory only a page listener, so
        // each scan reports to at most one.
        if (listener != null) {
            if (j < arraySize)
                listener.onPageLoaded(false);
            else
                listener.onPageLoaded(true);
        }

        return mediaItems;
    }

    /**
     * Cached per File, so a file's answer is worked out once per instance.
     */
    private boolean isMusicFile(File file) {
        if (mediaFileCache.containsKey(file)) {
            return mediaFileCache.get(file);
        }
        String fileName = file.getName();
        // Matches by extension only, in any case, so ".MP3" is music too.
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
        // The && order keeps containsMusic from listing plain files or a "LOST.DIR" folder.
        boolean result = file.isDirectory() &&
                !file.getName().equals("LOST.DIR") &&
                containsMusic(file);

        if (!directoryCache.containsKey(file)) {
            directoryCache.put(file, result);
        }

        return result;
    }

    /**
     * Builds the path from currentPath, so it reads files of the folder being scanned; tags the
     * retriever cannot give stay null in the Song.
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

        // Art is only searched for when there is an album tag, since the lookup matches on album
        // and file name.
        if (album != null) {
            albumImagePath = findAlbumArt(album, fileNameStr);
        }
        return new Song(fileNameStr, title, artist, duration, album, albumImagePath);
    }


    /**
     * True once a visible child is a music file or a subfolder that holds music at any depth.
     */
    private boolean containsMusic(File file) {
        // Returns at once for a folder already judged, so a tree is walked at most once per
        // instance.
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
            // Stops at the first music file or music-holding subfolder in listing order.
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
     * At page 0 this steps up one level: currentPath becomes the path it was entered from, and
     * reaching the root marker returns the two storage entries instead of a scan. Example: after
     * entering "Internal Storage" and then "Music", the first call scans the storage path and the
     * second returns the root list. Later pages keep the path already moved to.
     */
    public ArrayList<MediaItem> loadTracks(BrowseListener listener, int page) {
        if (page == 0) {
            currentPath = rootByPath.get(currentPath);
            if (currentPath.equals("cjfreelancing/SDCardInternalStorage")) {
                return getRootItems();
            }
        }
        return scanDirectory(currentPath, null, listener, page);
    }

    public ArrayList<MediaItem> changeDirectory(String folderName, PageListener listener, int page) {

        String rootPath = null;
        // "" rescans the current folder without touching rootByPath; a storage name sets the
        // parent to the root marker; any other name is joined onto currentPath as a child.
        switch (folderName) {
            case "Internal Storage":
                rootPath = "cjfreelancing/SDCardInternalStorage";
                currentPath = storagePaths.getExternalPath();
                break;
            case "SD Card":
                rootPath = "cjfreelancing/SDCardInternalStorage";
                currentPath = storagePaths.findExternalSdCard();
                break;
            case "":
                break;
            default:
                rootPath = currentPath;
                currentPath = currentPath + "/" + folderName;
        }
        // Entering the same path again overwrites its parent with the latest one.
        if (!folderName.equals("")) {
            rootByPath.put(currentPath, rootPath);
        }

        return scanDirectory(currentPath, listener, null, page);
    }


    /**
     * True for the root list and for any path never entered through changeDirectory.
     */
    public boolean isAtRoot() {
        String storage = rootByPath.get(currentPath);
        return storage == null;
    }

    /**
     * Same extension rule as isMusicFile, but uncached and working on a bare name.
     */
    public boolean isMusicFileName(String fileNameStr) {
        //Allow only specific formats
        Pattern musicFile = Pattern.compile("(\\.(m4a|mp3|wav))$", Pattern.CASE_INSENSITIVE);
        Matcher mediaMatcher = musicFile.matcher(fileNameStr);

        return mediaMatcher.find();
    }

    public ArrayList<MediaItem> getRootItems() {
        ArrayList<MediaItem> items = new ArrayList<>();
        // These names match the case labels in changeDirectory, so picking a row enters that
        // storage.
        items.add(new MediaItem("Internal Storage"));
        items.add(new MediaItem("SD Card"));
        return items;
    }

    public void setCurrentPath(String path) {
        // Records no parent, so isAtRoot is true for this path unless changeDirectory entered it
        // earlier.
        currentPath = path;
    }

    public String getStorageName() {
        // Returns the path currentPath was entered from; this is the root marker only at a storage
        // root.
        return rootByPath.get(currentPath);
    }

    public String getCurrentPath() {
        return currentPath;
    }
}
