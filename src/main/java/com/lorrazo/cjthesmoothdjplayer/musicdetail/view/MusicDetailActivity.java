/*
 * Shows the current song's detail screen and connects a data-bound MusicDetailViewModel to the
 * application's playback. onCreate inflates the layout, injects the view model and song list
 * loader through MusicDetailComponentImpl, and binds the view model. onStart registers the
 * activity for progress, player and seek callbacks. onResume syncs the play button and animates
 * the seek bar, and onStop drops the seek listener and player view and pauses playback. Progress
 * callbacks write into the view model's observable fields, while user seeks flow back from the
 * view model through seekTo to the application.
 */
package com.lorrazo.cjthesmoothdjplayer.musicdetail.view;

import android.animation.ValueAnimator;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lorrazo.cjthesmoothdjplayer.MusicPlayerApplication;
import com.lorrazo.cjthesmoothdjplayer.R;
import com.lorrazo.cjthesmoothdjplayer.callback.PlayStateView;
import com.lorrazo.cjthesmoothdjplayer.data.Song;
import com.lorrazo.cjthesmoothdjplayer.data.source.SongListLoader;
import com.lorrazo.cjthesmoothdjplayer.databinding.CurrentSongDetailBinding;
import com.lorrazo.cjthesmoothdjplayer.musicdetail.injection.MusicDetailComponentImpl;
import com.lorrazo.cjthesmoothdjplayer.musicdetail.listener.PlaybackProgressListener;
import com.lorrazo.cjthesmoothdjplayer.musicdetail.listener.SeekListener;
import com.lorrazo.cjthesmoothdjplayer.musicdetail.viewmodel.MusicDetailViewModel;
import com.lorrazo.cjthesmoothdjplayer.musicplayer.callbacks.PlayerView;

/**
 * Detail screen; listens to playback progress, the play state and user seeks.
 */
public class MusicDetailActivity  extends AppCompatActivity
        implements PlayStateView, SeekListener, PlaybackProgressListener, PlayerView  {

    private MusicPlayerApplication application;
    private CurrentSongDetailBinding binding;

    /**
     * Package-private so MusicDetailMembersInjector can assign it; null until inject runs in
     * onCreate, and most methods below dereference it without a check.
     */
    MusicDetailViewModel viewModel;

    SongListLoader repository;

    /**
     * Registers this activity with the loader only when injection supplied one.
     */
    private void subscribe() {
        if (repository != null) {
            repository.setListener(this);
        }
    }

    /**
     * Reads the real playing state from the application and mirrors it into both the playing flag
     * and the icon: pause when playing, play when stopped.
     */
    private void updatePlayButton() {

        boolean isPlaying = application.isPlaying();
        viewModel.playing.set(isPlaying);

        if (isPlaying) {
            viewModel.playPauseIcon.set(getResources().getDrawable(R.drawable.ic_pause_white_48dp));
        } else {
            viewModel.playPauseIcon.set(getResources().getDrawable(R.drawable.ic_play_arrow_white_48dp));
        }
    }

    @Override
    public void seekTo(int offset) {
        application.seekTo(offset);
    }

    @Override
    public void onDurationChanged(int duration, String displayText) {
        // Ignored while the view model is still null, that is before injection in onCreate.
        if (viewModel != null) {
            viewModel.duration.set(duration);
            viewModel.durationText.set(displayText);
        }
    }

    @Override
    public void showSong(Song currentSong, int position) {}

    @Override
    public void onPositionChanged(int position, String displayText) {
        viewModel.progress.set(position);
        viewModel.positionText.set(displayText);
    }

    @Override
    public void setLoading(boolean loading) {}

    @Override
    public void setPathChanged(boolean path) {}

    /**
     * Shows the pause icon first, then starts the current track and refreshes title, artist and
     * artwork from the loader.
     */
    @Override
    public void onPlay() {
        viewModel.playPauseIcon.set(getResources().getDrawable(R.drawable.ic_pause_white_48dp));
        application.playCurrentTrack();
        viewModel.refresh();
    }

    @Override
    public void onPlaybackPaused() {
        // The pause control pauses the service where playback stands.
        application.suspendPlayback();
    }

    @Override
    public void onTrackChanged() {
        viewModel.refresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_music_detail);

        application = MusicPlayerApplication.fromActivity(this);

        // Injection must come before setViewModel, or the binding receives a null view model.
        MusicDetailComponentImpl.builder()
                .appComponent(application.getAppComponent())
                .build()
                .inject(this);

        binding.setViewModel(viewModel);
    }

    @Override
    protected void onResume() {
        super.onResume();
        subscribe();

        updatePlayButton();

        // Only a stopped player animates; while playing, position callbacks move the bar.
        if (! viewModel.playing.get()) {

            int songLocation = viewModel.progress.get();

            // Animate the seek bar from zero to the stored position
            ValueAnimator animator = ValueAnimator.ofInt(0, songLocation);
            // For example, a stored progress of 42000 sweeps from 0 to 42000 in 100 ms. The
            // intermediate values go through progress, and onProgressChanged forwards no seek for
            // them because they do not come from the user.
            animator.setDuration(100);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (int) animation.getAnimatedValue();
                    viewModel.progress.set(animatedValue);
                }
            });
            animator.start();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration happens here so callbacks arrive while the screen is visible; onStop undoes
        // the player view and seek listener registrations.
        application.addProgressListener(this);
        application.setPlayerView(this);
        viewModel.setListener(this);
    }

    @Override
    protected void onStop() {
        viewModel.clearListener();
        application.clearPlayerView(this);
        // Leaving the screen pauses playback through the application.
        application.pausePlayback();
        super.onStop();
    }

    @Override
    public void showPaused() {
        viewModel.playing.set(false);
        viewModel.playPauseIcon.set(getResources().getDrawable(R.drawable.ic_play_arrow_white_48dp));
    }

    @Override
    public void showPlaying() {
        viewModel.playing.set(true);
        viewModel.playPauseIcon.set(getResources().getDrawable(R.drawable.ic_pause_white_48dp));
    }
}
