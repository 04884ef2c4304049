/*
 * Sets up the launcher's browser: onCreate inflates song_list, has a MusicPlayerComponent fill the
 * injected fields, then ties the view model, list adapter and SongListLoader together, and adds
 * the permission fragment on a fresh start. Once storage permission is granted, the roots are
 * listed and a ScanTask fills the database in the background. That task sets a preference flag
 * that decides how later grants list the roots. Playback commands go to the application, and
 * playback state reaches the layout through the view model's observable fields.
 */
package com.lorrazo.cjthesmoothdjplayer.musicplayer.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MenuItem;
import android.widget.Toast;

import com.lorrazo.cjthesmoothdjplayer.MusicPlayerApplication;
import com.lorrazo.cjthesmoothdjplayer.R;
import com.lorrazo.cjthesmoothdjplayer.callback.PlayStateView;
import com.lorrazo.cjthesmoothdjplayer.data.Song;
import com.lorrazo.cjthesmoothdjplayer.data.source.LocalMediaScanner;
import com.lorrazo.cjthesmoothdjplayer.data.source.SongListLoader;
import com.lorrazo.cjthesmoothdjplayer.data.source.StorageBrowser;
import com.lorrazo.cjthesmoothdjplayer.data.source.TrackLoaderFactory;
import com.lorrazo.cjthesmoothdjplayer.databinding.SongListBinding;
import com.lorrazo.cjthesmoothdjplayer.musicplayer.callbacks.PlayerView;
import com.lorrazo.cjthesmoothdjplayer.musicplayer.di.MusicPlayerComponent;
import com.lorrazo.cjthesmoothdjplayer.musicplayer.di.MusicPlayerModule;
import com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter.MusicBrowserViewModel;
import com.lorrazo.cjthesmoothdjplayer.util.PermissionFragment;

/**
 * Launcher screen: browses storage for music folders and songs, with the mini player under the
 * list.
 */
public class MusicPlayerActivity extends AppCompatActivity
        implements PlayerView, PlayStateView, PermissionFragment.PermissionCallback {

    /**
     * Package-private so MusicPlayerActivityMembersInjector can assign them; all are null until
     * the inject call in onCreate.
     */
    StorageBrowser storageBrowser;
    TrackLoaderFactory trackLoaderFactory;
    MusicBrowserViewModel viewModel;
    LinearLayoutManager layoutManager;
    MusicPlayerAdapter adapter;
    SongListLoader songListLoader;

    private MusicPlayerApplication application;
    private SongListBinding binding;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.song_list);
        application = MusicPlayerApplication.fromActivity(this);
        // Holds isFirstRunOrResetDone, which is read when permission is granted and written by
        // ScanTask.
        preferences = getSharedPreferences("musicPlayerDataSourcePreference", Context.MODE_PRIVATE);

        // Must run before the lines below, which all use injected fields.
        MusicPlayerComponent.builder()
                .setModule(new MusicPlayerModule(getSupportLoaderManager(), this))
                .setAppComponent(application.getAppComponent())
                .build()
                .inject(this);

        binding.setViewModel(viewModel);
        binding.songList.setLayoutManager(layoutManager);
        binding.songList.setAdapter(adapter);
        viewModel.setView(this);
        viewModel.setListener(adapter);
        songListLoader.attach(this, getSupportLoaderManager());

        // The fragment asks for storage permission as soon as it is attached.
        if (savedInstanceState == null) {
            // On recreation the fragment manager restores the fragment added before, so adding it
            // again would make a second one.
            getSupportFragmentManager().beginTransaction()
                    .add(PermissionFragment.getInstance(), "permission")
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Taken back from the now-playing screen, which holds both while it shows and may have
        // changed the track.
        songListLoader.setListener(this);
        application.setPlayerView(this);
        // No track is set until one is chosen, and showTrack reads fields of the song it is given.
        if (songListLoader.getCurrentTrack() != null) {
            onTrackChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Both kinds of pending loads are cancelled and the listener is cleared before the service
        // stops, all before super.onDestroy.
        viewModel.cancelLoading();
        adapter.cancelLoading();
        songListLoader.clearListener();
        application.stopPlaybackService();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // At the roots Back leaves as usual; below them it calls initialize instead of finishing,
        // so Back from a folder keeps this screen open.
        if (viewModel.isStorageUnset()) {
            super.onBackPressed();
        } else {
            viewModel.initialize();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow, which setPathChanged shows only below the roots, acts like Back from a
        // folder.
        if (item.getItemId() == android.R.id.home) {
            viewModel.initialize();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lists the storage roots, from the database once a scan has filled it, and scans storage
     * again.
     */
    @Override
    public void onPermissionGranted() {
        // The flag defaults to false: on the first grant the roots come straight from
        // StorageBrowser because no scan has finished yet; once ScanTask has written true, later
        // grants list through restartLoader.
        if (preferences.getBoolean("isFirstRunOrResetDone", false)) {
            viewModel.restartLoader();
        } else {
            adapter.onSongsLoaded(storageBrowser.getRootItems());
        }
        // A new scan starts on every grant; the thread pool executor runs it beside other
        // AsyncTasks instead of queueing it on the serial default executor.
        new ScanTask(LocalMediaScanner.getInstance(getContentResolver(), getApplicationContext()),
                preferences).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onPermissionDenied() {
        Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showSong(Song song, int position) {
        showTrack(song);
        // The mini player shows the new track and the pause icon before playback is asked to
        // start.
        showPlaying();
        application.playCurrentTrack();
    }

    @Override
    public void setLoading(boolean loading) {
        // loadingVisible is observable, so the bound layout updates from this set.
        viewModel.loadingVisible.set(loading);
    }

    @Override
    public void setPathChanged(boolean belowRoots) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(belowRoots);
    }

    @Override
    public void onPlay() {
        application.playCurrentTrack();
    }

    @Override
    public void onPlaybackPaused() {
        application.suspendPlayback();
    }

    @Override
    public void onTrackChanged() {
        showTrack(songListLoader.getCurrentTrack());
    }

    @Override
    public void showPaused() {
        // The icon shows the action a tap would take: the play arrow while paused, the pause bars
        // while playing.
        viewModel.playIcon.set(getResources().getDrawable(R.drawable.ic_play_arrow_black_48dp));
        viewModel.playing.set(false);
    }

    @Override
    public void showPlaying() {
        viewModel.playIcon.set(getResources().getDrawable(R.drawable.ic_pause_black_48dp));
        viewModel.playing.set(true);
    }

    private void showTrack(Song song) {
        // A null or empty title falls back to the file name; for example, a song with title "" and
        // file name a.mp3 shows a.mp3.
        boolean untitled = song.getTitle() == null || song.getTitle().isEmpty();
        viewModel.title.set(untitled ? song.getFileName() : song.getTitle());
        viewModel.artist.set(song.getArtist());
        viewModel.loadArtwork(song.getImagePath());
    }

    /**
     * Scans storage into the database off the main thread; once it is done, browsing goes through
     * the database.
     */
    private static class ScanTask extends AsyncTask<Void, Void, Void> {

        /**
         * Static, so the task holds no reference to the activity, only the scanner and preferences
         * it needs.
         */
        private final LocalMediaScanner scanner;
        private final SharedPreferences preferences;

        ScanTask(LocalMediaScanner scanner, SharedPreferences preferences) {
            this.scanner = scanner;
            this.preferences = preferences;
        }

        @Override
        protected Void doInBackground(Void... params) {
            scanner.scan();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after scan returns, and apply writes in the background; if
            // scan throws, this is not reached and the flag stays unset.
            preferences.edit().putBoolean("isFirstRunOrResetDone", true).apply();
        }
    }
}
