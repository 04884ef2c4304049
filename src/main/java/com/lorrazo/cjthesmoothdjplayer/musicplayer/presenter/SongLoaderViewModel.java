package com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.lorrazo.cjthesmoothdjplayer.data.MediaItem;
import com.lorrazo.cjthesmoothdjplayer.data.Song;
import com.lorrazo.cjthesmoothdjplayer.data.source.SongListLoader;
import com.lorrazo.cjthesmoothdjplayer.data.source.StorageBrowser;
import com.lorrazo.cjthesmoothdjplayer.musicplayer.PageListener;
import com.lorrazo.cjthesmoothdjplayer.musicplayer.callbacks.PlayerView;
import com.lorrazo.cjthesmoothdjplayer.musicplayer.callbacks.SongListCallback;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * View model that loads songs page by page in background tasks.
 */
public class SongLoaderViewModel extends BaseMusicViewModel implements PageListener {

    //Handle to the UI view, so the presenter doesn't leak it.
    private WeakReference<PlayerView> viewRef;
    private SongListCallback listener;
    private Song song;
    private boolean loading;
    private boolean cancelled;
    private int pageOffset;
    private SongLoadTask loadTask;

    public SongLoaderViewModel(StorageBrowser musicRepository,
                               MusicBrowserViewModel browser,
                               Context context,
                               Picasso picasso,
                               SongListLoader playbackController) {
        super(musicRepository, browser, context, picasso, playbackController);
        // Registers itself as the page listener so page requests from the repository come back
        // to onPageLoaded.
        attach(this);

        loadTask = null;
    }

    /**
     * Tells the view whether the current path differs from the root storage marker.
     */
    private void notifySourceChanged() {
        boolean changed;
        // A missing SD card leaves no current path, which is not the root marker either.
        if (!"cjfreelancing/SDCardInternalStorage".equals(
                musicRepository.getCurrentPath())) {
            changed = true;
        } else {
            changed = false;
        }
        // Assumes attachViews has run and the view is still alive; a null or cleared reference
        // throws here.
        viewRef.get().setPathChanged(changed);
    }

    public void attach(Song song) {
        this.song = song;
    }

    public void attachViews(SongListCallback context, PlayerView view) {
        listener = context;
        viewRef = new WeakReference<>(view);
    }

    public void updateArtwork(String artworkPath) {
        loadArtwork(artworkPath);
    }

    /**
     * Starts loading the next page until the last one, unless loading was cancelled.
     */
    @Override
    public void onPageLoaded(boolean lastPage) {
        // A page that is not the last, with no cancel pending, advances one page, e.g. offset 2
        // after two pages, and runs a new task for it.
        loading = lastPage;
        if (!lastPage && !cancelled) {
            pageOffset ++;
            loadTask = new SongLoadTask(viewRef, listener, this, this, pageOffset);
            loadTask.execute();
        }
        // Always left true, so loading only goes false while the page is handled.
        loading = true;
    }

    public void loadSongs() {
        if (isPathValid()) {
            saveStoragePath();
            // A valid music file path is played directly instead of being browsed.
            playbackController.setCurrentTrack(song, progress.get());
        } else {
            SharedPreferences settings
                    = context.getSharedPreferences("musicPlayerDataSourcePreference", Context.MODE_PRIVATE);
            boolean firstRunOrResetDone = settings.getBoolean("isFirstRunOrResetDone", false);

            if (!firstRunOrResetDone) {
                listener.setPresenter(this);
                // A fresh browse restarts at page zero and clears any earlier cancel so later
                // pages keep coming.
                pageOffset = 0;
                loadTask = new SongLoadTask(viewRef, listener, this, this, 0);
                loadTask.execute();
                cancelled = false;
            } else {
                // After first run or reset, browsing goes through the browser view model instead
                // of a background task.
                selectCurrentPath();
            }
        }
    }

    public void cancelLoading() {
        if (loadTask != null) {
            loadTask.onCancelled();
        }
        // Stops onPageLoaded from starting further pages until loadSongs runs again.
        cancelled = true;
        pageOffset = 0;
        loading = true;
    }

    /**
     * Loads one page of songs in the background.
     */
    private static class SongLoadTask
            extends AsyncTask<Void, Void, ArrayList<MediaItem>> {

        private WeakReference<PlayerView> viewRef;
        private WeakReference<SongListCallback> listenerRef;
        private WeakReference<PageListener> pageListenerRef;
        private WeakReference<SongLoaderViewModel> ownerRef;
        // Held strongly: a boxed page past 127 is a new object that nothing else keeps.
        private final int page;
        private boolean active = true;

        SongLoadTask(WeakReference<PlayerView> viewRef,
                     SongListCallback listener,
                     PageListener pageListener,
                     SongLoaderViewModel owner,
                     int offset) {
            this.viewRef = viewRef;
            listenerRef = new WeakReference<>(listener);
            pageListenerRef = new WeakReference<>(pageListener);
            ownerRef = new WeakReference<>(owner);
            page = offset;
        }

        @Override
        protected ArrayList<MediaItem> doInBackground(Void... params) {
            return loadSongsPage(params);
        }

        protected ArrayList<MediaItem> loadSongsPage(Void... params) {
            if (pageListenerRef != null) {
                // Assumes the owner is still reachable; a collected owner throws here on the
                // background thread.
                return ownerRef.get().getSongs(page);
            } else {
                return null;
            }
        }

        @Override
        protected void onCancelled() {
            // Clears the flag so a result that still arrives is not delivered.
            active = false;
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().setLoading(false);
            }
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().setLoading(true);
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ArrayList<MediaItem> mediaItems) {
            deliverSongs(mediaItems);
        }

        protected void deliverSongs(ArrayList<MediaItem> mediaItems) {
            if (active) {
                // Page zero replaces the list; other pages are appended through onSongsPageLoaded.
                if (page == 0) {
                    if (listenerRef != null && listenerRef.get() != null) {
                        listenerRef.get().onSongsLoaded(mediaItems);
                    }
                } else if (listenerRef != null && listenerRef.get() != null) {
                    listenerRef.get().onSongsPageLoaded(mediaItems, page);
                }
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().setLoading(false);
                    // Only runs while the view and the owner are alive, since notifySourceChanged
                    // dereferences the view directly.
                    if (ownerRef.get() != null) {
                        ownerRef.get().notifySourceChanged();
                    }
                }
            }
            super.onPostExecute(mediaItems);
        }
    }
}
