/*
 * Holds the list of tracks and folders for one folder, together with the position of the playing
 * track, and fills that list in two ways. search starts background ListLoadTasks that read the
 * folder ten entries at a time through MediaScanner; onPageLoaded then queues each next page until
 * the scan reports the last one. loadPath instead uses a LoaderManager cursor loader built by
 * TrackLoaderFactory, stepping the offset by 100 and chaining loads until a short cursor arrives.
 * nextTrack and previousTrack step through the list with wrap-around, and the notify methods pass
 * player events to a weakly held PlayerView.
 */
package com.lorrazo.cjthesmoothdjplayer.data.source;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.lorrazo.cjthesmoothdjplayer.data.MediaItem;
import com.lorrazo.cjthesmoothdjplayer.data.Song;
import com.lorrazo.cjthesmoothdjplayer.musicplayer.PageListener;
import com.lorrazo.cjthesmoothdjplayer.musicplayer.callbacks.PlayerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SongListLoader implements LoaderManager.LoaderCallbacks<Cursor>, PageListener {

    private static SongListLoader instance;
    MediaScanner fileSource;

    private Map<String, String> cache = new HashMap<>();

    private List<MediaItem> tracks;
    private List<MediaItem> pendingItems;

    /**
     * Weak, so this static singleton does not keep a PlayerView alive; every notify method checks
     * both the reference and its target.
     */
    private WeakReference<PlayerView> listener;

    private LoaderManager loaderManager;
    private String currentPath;

    private boolean reachedEnd;
    private int offset;
    private String searchQuery;
    private int page;
    private ListLoadTask loadTask;
    private boolean paused;
    private String lastKey;
    private TrackLoaderFactory trackLoaderFactory;
    private StorageRepository storagePaths;
    private Song currentTrack;
    private int position;

    private SongListLoader(MediaScanner fileSource, TrackLoaderFactory trackLoaderFactory, StorageRepository storagePaths) {
        this.fileSource = fileSource;
        this.trackLoaderFactory = trackLoaderFactory;
        this.storagePaths = storagePaths;
        // Starts at the same marker string that StorageBrowser treats as its root list.
        currentPath = "cjfreelancing/SDCardInternalStorage";
    }

    /**
     * Only the first call's arguments are used.
     */
    public static SongListLoader getInstance(MediaScanner fileSource, TrackLoaderFactory trackLoaderFactory, StorageRepository storagePaths) {
        if (instance == null) {
            instance = new SongListLoader(fileSource, trackLoaderFactory, storagePaths);
        }
        return instance;
    }

    private void readCursor(Cursor cursor) {
        // A cursor of under 100 rows counts as the final page. With exactly 100 rows, one more
        // load runs; it comes back empty, goes to onEmptyCursor, and the chain ends there.
        if (cursor.getCount() < 100) {
            reachedEnd = true;
        }
        List<MediaItem> tracksToAdd = new ArrayList<>();

        try {
            while (cursor.moveToNext()) {
                SongCursorMapper mapper = new SongCursorMapper(cursor);
                // After the loop, lastKey holds the previous_path of the last row read.
                lastKey = mapper.getPreviousPath();
                tracksToAdd.add(mapper.toSong());
            }
        } finally {
            cursor.close();
        }
        // Offset 0 means a fresh loadPath, so the list is replaced; later offsets append to it.
        if (offset == 0) {
            setTracks(tracksToAdd);
        } else {
            appendTracks(tracksToAdd);
        }
        if (!reachedEnd) {
            loadNextPage();
        } else {
            destroyLoader();
        }
    }

    private void initOrRestartLoader() {
        // Loader id 1 is the only one used. An existing loader is restarted so that onCreateLoader
        // runs again with the new path and offset.
        if (loaderManager.getLoader(1) == null) {
            loaderManager.initLoader(1, null, this);
        } else {
            loaderManager.restartLoader(1, null, this);
        }
    }

    private void destroyLoader() {
        loaderManager.destroyLoader(1);
    }



    private void onEmptyCursor() {
    }

    private void onNullCursor() {
    }

    private void loadNextPage() {
        if (!reachedEnd) {
            // Example: after the first 100 rows, offset becomes 100 and the restarted loader asks
            // for rows from 100 on.
            offset += 100;
            initOrRestartLoader();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Reads currentPath and offset when the loader is created, which is why loadPath and
        // loadNextPage set them before starting it.
        return trackLoaderFactory.createLoader(currentPath, offset);

    }

    /**
     * Steps back through the list, wrapping from the first item to the last, and skips entries
     * that are not Songs by recursing from the skipped index; back at the current position with no
     * Song found, the current track stays.
     */
    public Song previousTrack(int pos) {

        // Needs setTracks to have given a non-empty list.
        int size = tracks.size();
        int index = (pos - 1);

        if (index < 0) {
            index = size - 1;
        }

        if (tracks.get(index) instanceof Song) {
            position = index;
            currentTrack = (Song) tracks.get(index);
            return (Song) tracks.get(index);
        } else if (index != position) {
            // Example: with position 2 and items [Song, folder, Song], previousTrack(2) finds a
            // folder at index 1, recurses to index 0, returns that Song and sets position to 0.
            return previousTrack(index);
        } else {
            return currentTrack;
        }
    }

    public void clearListener() {
        listener = null;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Empty and null cursors end the load and leave tracks unchanged.
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                readCursor(cursor);
            } else {
                onEmptyCursor();
            }
        } else {
            onNullCursor();
        }
    }

    /**
     * Stores the track and the index that nextTrack and previousTrack step from, then shows the
     * track if the view is still alive.
     */
    public void setCurrentTrack(Song newTrack, int pos) {
        currentTrack = newTrack;
        position = pos;
        if (listener != null && listener.get() != null) {
            listener.get().showSong(newTrack, pos);
        }

    }

    public void setListener(PlayerView listener) {
        this.listener = new WeakReference<>(listener);
    }

    /**
     * Must run before loadPath, which needs the LoaderManager set here.
     */
    public void attach(PlayerView listener, LoaderManager loaderManager) {
        this.listener = new WeakReference<>(listener);
        this.loaderManager = loaderManager;
    }

    public void loadPath(String folder) {
        currentPath = folder;
        // Offset and the end flag are reset so the chain starts again from the first 100 rows.
        offset = 0;
        reachedEnd = false;
        initOrRestartLoader();
    }

    /**
     * Starts a directory read from page 0; more pages come through onPageLoaded.
     */
    public void search(String query, String folder) {
        currentPath = folder;
        searchQuery = query;
        page = 0;
        // The PlayerView reference is passed in, but the task keeps only the page listener and the
        // owner.
        loadTask = new ListLoadTask(listener, SongListLoader.this, SongListLoader.this, page);
        loadTask.execute();
        // onPageLoaded queues further pages only while this is false.
        paused = false;
    }

    public void setTracks(List<MediaItem> newTracks) {
        tracks = newTracks;
    }


    @Override
    public void onPageLoaded(boolean lastPage) {
        // Runs on the task's background thread inside loadPage, so the next task is started before
        // the current one has delivered its items.
        if (!lastPage && !paused) {
            page += 1;
            loadTask = new ListLoadTask(listener, SongListLoader.this, SongListLoader.this, page);
            loadTask.execute();
        }
    }

    /**
     * Steps forward with wrap-around to index 0, skipping non-Song entries and stopping at the
     * current position the same way previousTrack does.
     */
    public Song nextTrack(int pos) {
        // Needs a non-empty list, as previousTrack does.
        int size = tracks.size();
        int index = (pos + 1);

        if (index >= size) {
            index = 0;
        }

        if (tracks.get(index) instanceof Song) {
            position = index;
            currentTrack = (Song) tracks.get(index);
            return (Song) tracks.get(index);
        } else if (index != position) {
            return nextTrack(index);
        } else {
            return currentTrack;
        }
    }

    public String getPath() {
        return currentPath;
    }

    public void appendTracks(List<MediaItem> nextTracks) {
        // Adds in place to the list last given to setTracks.
        tracks.addAll(nextTracks);
    }

    public Song getCurrentTrack() {
        return currentTrack;
    }

    /**
     * Here position is a page number, not a track index.
     */
    public ArrayList<MediaItem> loadPage(int position) {
        return fileSource.loadDirectory(currentPath, SongListLoader.this, position);
    }

    public void setPendingItems(List<MediaItem> items) {
        pendingItems = items;
    }

    public int getPosition() {
        return position;
    }

    public void setFilteredItems(List<MediaItem> items) {
        // Writes the same field as setPendingItems.
        pendingItems = items;
    }

    public void notifyTrackChanged() {
        if (listener != null && listener.get() != null) {
            listener.get().onTrackChanged();
        }
    }

    public void notifyPlay() {
        if (listener != null && listener.get() != null) {
            listener.get().onPlay();
        }
    }

    public void notifyPause() {
        if (listener != null && listener.get() != null) {
            listener.get().onPlaybackPaused();
        }
    }

    public List<MediaItem> getPendingItems() {
        return pendingItems;
    }

    /**
     * A static nested class holding only weak references, so a running task does not keep the
     * loader alive.
     */
    private static class ListLoadTask extends AsyncTask<Void, Void, ArrayList<MediaItem>> {
        private WeakReference<PageListener> listenerRef;
        private WeakReference<SongListLoader> ownerRef;
        // Held strongly: a boxed page past 127 is a new object that nothing else keeps.
        private final int page;
        /**
         * Cleared on cancel so that a cancelled task's items never reach the list.
         */
        private boolean deliverResults = true;

        ListLoadTask(WeakReference<PlayerView> listener, PageListener pageListener, SongListLoader owner, int page) {
            listenerRef = new WeakReference<>(pageListener);
            ownerRef = new WeakReference<>(owner);
            this.page = page;
        }

        @Override
        protected ArrayList<MediaItem> doInBackground(Void... params) {
            // The scan runs off the main thread, and loadPage's scan also calls onPageLoaded,
            // which queues the next page.
            return listenerRef != null ? ownerRef.get().loadPage(page) : null;
        }

        @Override
        protected void onCancelled() {
            deliverResults = false;
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(ArrayList<MediaItem> items) {
            deliverResult(items);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void deliverResult(ArrayList<MediaItem> items) {
            if (deliverResults) {
                // Page 0 replaces the list; later pages append to it.
                if (page == 0) {
                    ownerRef.get().setTracks(items);
                } else {
                    ownerRef.get().appendTracks(items);
                }
            }
            super.onPostExecute(items);
        }
    }
}
