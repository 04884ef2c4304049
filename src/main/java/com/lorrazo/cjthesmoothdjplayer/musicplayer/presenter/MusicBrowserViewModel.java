/*
 * Browses music storage and feeds song lists to a SongListCallback and the playback controller by
 * two routes. One is a LoaderManager cursor loader with id 100 that pages in steps of 100 rows;
 * the other is a chain of SongFetchTask AsyncTasks that fetch numbered pages through the
 * repository. initialize picks the route from the stored "isFirstRunOrResetDone" flag: unset
 * starts tasks, set resolves the storage path and restarts the loader. storagePath, pageOffset and
 * reachedEnd drive the loader, while busy, ready and taskPage coordinate the tasks. setView must
 * run before initialize or selectStorage, since updateViewState dereferences the view reference.
 */
package com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.databinding.BaseObservable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.lorrazo.cjthesmoothdjplayer.R;
import com.lorrazo.cjthesmoothdjplayer.data.MediaItem;
import com.lorrazo.cjthesmoothdjplayer.data.source.SongCursorMapper;
import com.lorrazo.cjthesmoothdjplayer.data.source.SongListLoader;
import com.lorrazo.cjthesmoothdjplayer.data.source.StorageBrowser;
import com.lorrazo.cjthesmoothdjplayer.data.source.StorageRepository;
import com.lorrazo.cjthesmoothdjplayer.data.source.TrackLoaderFactory;
import com.lorrazo.cjthesmoothdjplayer.musicdetail.view.MusicDetailActivity;
import com.lorrazo.cjthesmoothdjplayer.musicplayer.BrowseListener;
import com.lorrazo.cjthesmoothdjplayer.musicplayer.callbacks.PlayerView;
import com.lorrazo.cjthesmoothdjplayer.musicplayer.callbacks.SongListCallback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * View model that browses storage and loads songs through a cursor loader and SongFetchTask.
 */
public class MusicBrowserViewModel extends BaseObservable
        implements LoaderManager.LoaderCallbacks<Cursor>, BrowseListener {

    public final ObservableField<String> title = new ObservableField<>();
    public final ObservableField<String> artist = new ObservableField<>();
    public final ObservableField<Drawable> artwork = new ObservableField<>();
    /**
     * Swapped between the play and pause drawables by togglePlayback, in step with playing.
     */
    public final ObservableField<Drawable> playIcon = new ObservableField<>();
    public final ObservableBoolean loadingVisible = new ObservableBoolean();
    public final ObservableBoolean emptyVisible = new ObservableBoolean();
    public final ObservableBoolean errorVisible = new ObservableBoolean();
    public final ObservableBoolean playing = new ObservableBoolean();

    private final Picasso picasso;
    private SongListLoader playbackController;
    private TrackLoaderFactory loaderFactory;
    private StorageRepository storageLocations;
    private LoaderManager loaderManager;
    private final Context context;
    /**
     * Path read by onCreateLoader; it starts as the root marker, is replaced by initStoragePath or
     * a named storage, and grows by "/" plus a folder name for any other selection.
     */
    private String storagePath;
    /**
     * Set once a cursor returns fewer than 100 rows, which stops paging until a new path clears
     * it.
     */
    private boolean reachedEnd;
    /**
     * Row offset handed to the loader factory, advancing 0, 100, 200 and so on; zero selects
     * onSongsLoaded, any other value onSongsPageLoaded.
     */
    private int pageOffset;
    /**
     * Previous path of the last row read, or the repository's storage name; it is the fallback in
     * initStoragePath and the test in isStorageUnset.
     */
    private String lastPath;
    private StorageBrowser musicRepository;
    private SongListCallback listener;
    private SongFetchTask songTask;
    /**
     * True from a task's onPreExecute until its deliverSongs; together with ready it makes
     * startLoading queue a reload instead of starting a second task.
     */
    private boolean busy;
    private boolean ready;
    WeakReference<PlayerView> viewRef;
    /**
     * Page of the latest chained task: reset to 0 for a fresh or reloaded start and incremented by
     * onPageLoaded.
     */
    private int taskPage;
    private BrowserArtworkTarget artworkTarget;

    public MusicBrowserViewModel(Context context,
                                 StorageBrowser musicRepository,
                                 Picasso picasso,
                                 TrackLoaderFactory loaderFactory,
                                 LoaderManager loaderManager,
                                 SongListLoader playbackController,
                                 StorageRepository storageRepository) {
        // Keeps the application context, so preferences, resources and activity launches all go
        // through it rather than through the caller's context.
        this.context = context.getApplicationContext();
        this.musicRepository = musicRepository;
        this.picasso = picasso;
        this.playbackController = playbackController;
        this.loaderFactory = loaderFactory;
        this.loaderManager = loaderManager;
        this.storageLocations = storageRepository;
        // Starts at the same root marker string that updateViewState compares against to report an
        // unchanged path.
        storagePath = "cjfreelancing/SDCardInternalStorage";
        ready = true;
    }

    /**
     * A page with fewer than 100 rows counts as the last: 100 rows at offset 0 lead to a restart
     * at offset 100, while 37 rows there set reachedEnd and destroy the loader.
     */
    private void readSongs(Cursor cursor) {
        if (cursor.getCount() < 100) {
            reachedEnd = true;
        }
        List<MediaItem> mediaItems = new ArrayList<>();
        try {
            // moveToNext from the initial position visits each row once, so lastPath ends as the
            // previous path of the final row.
            while (cursor.moveToNext()) {
                SongCursorMapper mapper = new SongCursorMapper(cursor);
                lastPath = mapper.getPreviousPath();
                mediaItems.add(mapper.toSong());
            }
        } finally {
            // Closed even if mapping a row throws, and before any listener call.
            cursor.close();
        }
        if (listener != null) {
            // The first page replaces the list and the pending items; later pages go out with
            // their row offset, such as 100, and become the filtered items. Without a listener the
            // controller is not updated either.
            if (pageOffset == 0) {
                listener.onSongsLoaded(mediaItems);
                playbackController.setPendingItems(mediaItems);
            } else {
                listener.onSongsPageLoaded(mediaItems, pageOffset);
                playbackController.setFilteredItems(mediaItems);
            }
        }
        if (!reachedEnd) {
            loadNextPage();
        } else {
            markLoadComplete();
        }
    }

    /**
     * Reports false when the browser sits at a storage root and true otherwise. With the flag set,
     * only the root marker counts as unchanged. Otherwise the repository path is compared to the
     * external path and then the SD card path, and a null path also counts as unchanged.
     */
    private void updateViewState(boolean firstRunOrResetDone) {
        boolean changed = true;
        if (firstRunOrResetDone) {
            if ("cjfreelancing/SDCardInternalStorage".equals(storagePath)) {
                changed = false;
            }
        } else {
            String atPath = musicRepository.getCurrentPath();
            // A missing SD card leaves no path.
            if (storageLocations.getExternalPath().equals(atPath)) {
                changed = false;
            } else if (atPath == null || atPath.equals(storageLocations.findExternalSdCard())) {
                changed = false;
            }
        }
        viewRef.get().setPathChanged(changed);
    }

    /**
     * While a task runs or chaining is unfinished, the current task is told to reload once it
     * ends, so two tasks never run at once; otherwise a task for page 0 starts.
     */
    private void startLoading() {
        if (!ready || busy) {
            songTask.requestReload();
        } else {
            taskPage = 0;
            songTask = new SongFetchTask(listener, musicRepository, this, viewRef, taskPage);
            songTask.execute();
        }
    }

    private void initStoragePath() {
        String atName = musicRepository.getStorageName();
        if (atName == null) {
            // Falls back to the last known path when the repository has no storage name, or to
            // the storage roots when no path is known, and remembers a new name otherwise.
            atName = lastPath != null ? lastPath : "cjfreelancing/SDCardInternalStorage";
        } else {
            lastPath = atName;
        }
        // The repository and storagePath are set together, since onCreateLoader reads storagePath
        // when restartLoader runs.
        musicRepository.setCurrentPath(atName);
        storagePath = atName;
        // A new path restarts paging at row 0 and clears reachedEnd so readSongs can chain pages
        // again.
        pageOffset = 0;
        reachedEnd = false;
        restartLoader();
    }

    private void markLoadComplete() {
        // Once destroyed, the next restartLoader finds no loader and calls initLoader.
        loaderManager.destroyLoader(100);
    }

    private void onEmptyCursor() {

    }

    private void onNullCursor() {

    }

    private void loadNextPage() {
        if (!reachedEnd) {
            // One page is 100 rows; restarting makes the LoaderManager call onCreateLoader, which
            // reads the new offset.
            pageOffset += 100;
            restartLoader();
        }
    }

    /**
     * The path and offset are read at this moment, so both must be set before restartLoader is
     * called.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return loaderFactory.createLoader(storagePath, pageOffset);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Only a cursor with rows reaches readSongs, which is the step that calls the listener and
        // chains the next page.
        if (data != null) {
            if (data.getCount() > 0) {
                readSongs(data);
            } else {
                onEmptyCursor();
            }
        } else {
            onNullCursor();
        }
    }

    public void setView(PlayerView view) {
        // Held weakly so the view can be collected; tasks receive this same reference object.
        viewRef = new WeakReference<>(view);
    }

    public void setListener(SongListCallback listener) {
        this.listener = listener;
    }

    /**
     * A null path loads the bundled music icon in place of a file, and that icon is the
     * placeholder either way.
     */
    public void loadArtwork(String artworkPath) {
        // Kept in a field, since Picasso holds its targets weakly.
        artworkTarget = new BrowserArtworkTarget(artwork, context.getResources());
        (artworkPath != null
                ? picasso.load(new File(artworkPath))
                : picasso.load(R.drawable.ic_music_black_48dp))
                .placeholder(context.getResources().getDrawable(R.drawable.ic_music_black_48dp)).into(artworkTarget);
    }

    /**
     * Until the last page a task loads the next one; the ready flag also gates startLoading.
     */
    @Override
    public void onPageLoaded(boolean lastPage) {
        ready = lastPage;
        if (!lastPage) {
            // Each non-last page chains a task for the next one, for example pages 0, 1 and 2
            // until the repository reports the last; taskPage grows before the task is built.
            taskPage++;
            songTask = new SongFetchTask(listener, musicRepository, this, viewRef, taskPage);
            songTask.execute();
        }
    }

    /**
     * In both routes the view state is updated afterwards, with the same flag value that chose the
     * route.
     */
    public void initialize() {
        SharedPreferences settings = context.getSharedPreferences("musicPlayerDataSourcePreference", Context.MODE_PRIVATE);
        boolean firstRunOrResetDone = settings.getBoolean("isFirstRunOrResetDone", false);
        if (!firstRunOrResetDone) {
            startLoading();
        } else {
            initStoragePath();
        }
        updateViewState(firstRunOrResetDone);
    }

    /**
     * The two named entries switch to a storage root; any other name is appended as a subfolder,
     * so "a/b" and "Music" give "a/b/Music". The view state is then computed as if the flag were
     * set, and paging restarts at row 0.
     */
    public void selectStorage(String pathName) {
        switch (pathName) {
            case "Internal Storage":
                storagePath = storageLocations.getExternalPath();
                break;
            case "SD Card":
                storagePath = storageLocations.findExternalSdCard();
                break;
            default:
                storagePath = storagePath + "/" + pathName;
                break;
        }
        musicRepository.setCurrentPath(storagePath);
        updateViewState(true);
        pageOffset = 0;
        reachedEnd = false;
        restartLoader();
    }

    @Override
    public void onBusyChanged(boolean busy) {
        // Set to true by SongFetchTask before it runs and to false after it delivers; startLoading
        // reads it.
        this.busy = busy;
    }

    @Override
    public void onReloadRequested() {
        // Runs from a finished task's onPostExecute after busy was cleared, so the new page-0 task
        // sets busy again in its onPreExecute.
        taskPage = 0;
        songTask = new SongFetchTask(listener, musicRepository, this, viewRef, taskPage);
        songTask.execute();
    }

    /**
     * With the flag unset, this asks the repository whether it is at its root. With it set, a
     * storage name means storage is known and is kept in lastPath; without a name, storage is
     * unset only if no lastPath was ever recorded.
     */
    public boolean isStorageUnset() {
        SharedPreferences settings = context.getSharedPreferences("musicPlayerDataSourcePreference", Context.MODE_PRIVATE);
        boolean firstRunOrResetDone = settings.getBoolean("isFirstRunOrResetDone", false);
        if (!firstRunOrResetDone) {
            return musicRepository.isAtRoot();
        } else {
            String atName = musicRepository.getStorageName();
            if (atName == null) {
                return lastPath == null;
            } else {
                lastPath = atName;
                return false;
            }
        }
    }

    /**
     * The icon shows the next action: while playing, the play icon appears and the controller is
     * paused; otherwise the pause icon appears and play is notified.
     */
    public void togglePlayback() {
        if (playing.get()) {
            playIcon.set(context.getResources()
                    .getDrawable(R.drawable.ic_play_arrow_black_48dp));
            playing.set(false);
            playbackController.notifyPause();
        } else {
            playIcon.set(context.getResources().getDrawable(R.drawable.ic_pause_black_48dp));
            playing.set(true);
            playbackController.notifyPlay();
        }
    }

    public void openMusicDetail() {
        Intent intent = new Intent(context, MusicDetailActivity.class);
        // Started from the application context, so a new task is required.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void cancelLoading() {
        // Marks the task inactive through its onCancelled, so deliverSongs passes nothing to the
        // listener but still clears busy. The AsyncTask itself is not cancelled.
        if (songTask != null) {
            songTask.onCancelled();
        }
    }

    public void restartLoader() {
        // Every page shares id 100; initLoader creates the loader when it is absent, at first use
        // or after markLoadComplete, and restartLoader replaces it so onCreateLoader runs again.
        Loader<Cursor> loader = loaderManager.getLoader(100);
        if (loader == null) {
            loaderManager.initLoader(100, null, this);
        } else {
            loaderManager.restartLoader(100, null, this);
        }
    }

    /**
     * Writes each loading stage into the bound artwork field: the placeholder first, then the
     * decoded bitmap or the error drawable.
     */
    public class BrowserArtworkTarget implements Target {

        private ObservableField<Drawable> artwork;
        private Resources resources;

        public BrowserArtworkTarget(ObservableField<Drawable> artwork, Resources resources) {
            this.artwork = artwork;
            this.resources = resources;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Wrapping with the application resources lets the drawable scale by screen density.
            artwork.set(new BitmapDrawable(resources, bitmap));
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            artwork.set(placeHolderDrawable);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            artwork.set(errorDrawable);
        }
    }

    /**
     * Loads one page of tracks off the main thread and delivers it on the main thread, marking the
     * browser busy from start to end. Being static with weak references, a queued task keeps no
     * strong hold on the view model, listener or repository.
     */
    private static class SongFetchTask
            extends AsyncTask<Void, Void, ArrayList<MediaItem>> {

        private WeakReference<PlayerView> viewRef;
        private WeakReference<SongListCallback> listenerRef;
        private WeakReference<StorageBrowser> repositoryRef;
        private WeakReference<BrowseListener> browserRef;
        // Held strongly: a boxed page past 127 is a new object that nothing else keeps.
        private final int page;
        private boolean active = true;
        /**
         * requestReload sets this and clears active, so a stale result is dropped and a fresh
         * page-0 task follows.
         */
        private boolean reloadRequested = false;

        SongFetchTask(SongListCallback context,
                      StorageBrowser repository,
                      BrowseListener browser,
                      WeakReference<PlayerView> viewRef,
                      int page) {
            listenerRef = new WeakReference<>(context);
            repositoryRef = new WeakReference<>(repository);
            browserRef = new WeakReference<>(browser);
            this.page = page;
            // The view model's own WeakReference is shared rather than wrapping the view again.
            this.viewRef = viewRef;
        }

        @Override
        protected ArrayList<MediaItem> doInBackground(Void... params) {
            return fetchSongs(params);
        }

        /**
         * Runs on the background thread and hands the browser to the repository's loadTracks as
         * its BrowseListener, together with the page number.
         */
        protected ArrayList<MediaItem> fetchSongs(Void... params) {
            if (repositoryRef != null) {
                return repositoryRef.get().loadTracks(browserRef.get(), page);
            } else {
                return null;
            }
        }

        void requestReload() {
            active = false;
            reloadRequested = true;
        }

        @Override
        protected void onCancelled() {
            active = false;
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().setLoading(true);
            }
            // Marking busy here on the main thread makes startLoading queue a reload instead of
            // starting a parallel task.
            browserRef.get().onBusyChanged(true);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ArrayList<MediaItem> mediaItems) {
            deliverSongs(mediaItems);
        }

        protected void deliverSongs(ArrayList<MediaItem> mediaItems) {
            if (active) {
                // Page 0 replaces the listener's list; any later page is passed along with its
                // page number.
                if (page == 0) {
                    if (listenerRef != null) {
                        listenerRef.get().onSongsLoaded(mediaItems);
                    }
                } else {
                    if (listenerRef != null) {
                        listenerRef.get().onSongsPageLoaded(mediaItems, page);
                    }
                }
            }
            // Always clears the busy flag, whether or not the result was delivered, before a
            // requested reload starts a task that sets it again.
            browserRef.get().onBusyChanged(false);
            if (reloadRequested) {
                browserRef.get().onReloadRequested();
            }
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().setLoading(false);
            }
            super.onPostExecute(mediaItems);
        }
    }
}
