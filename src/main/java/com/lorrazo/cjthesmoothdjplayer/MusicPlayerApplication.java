package com.lorrazo.cjthesmoothdjplayer;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.IBinder;

import com.lorrazo.cjthesmoothdjplayer.callback.PlaybackCallback;
import com.lorrazo.cjthesmoothdjplayer.callback.PlayStateView;
import com.lorrazo.cjthesmoothdjplayer.data.Song;
import com.lorrazo.cjthesmoothdjplayer.data.source.SongListLoader;
import com.lorrazo.cjthesmoothdjplayer.di.AndroidModule;
import com.lorrazo.cjthesmoothdjplayer.di.AppComponent;
import com.lorrazo.cjthesmoothdjplayer.di.DaggerAppComponent;
import com.lorrazo.cjthesmoothdjplayer.musicdetail.listener.PlaybackProgressListener;
import com.lorrazo.cjthesmoothdjplayer.service.MusicPlayerService;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

/**
 * Application class is instantiated before any other class when the process is launched for the
 * application package.
 */
public class MusicPlayerApplication extends Application
                                    implements PlaybackCallback {

    /**
     * Filled by appComponent.inject in onCreate, so it is null before that call and every track
     * lookup below depends on it.
     */
    @Inject
    public SongListLoader songListLoader;

    private MusicPlayerService playerService;

    private AppComponent appComponent;

    private Picasso picasso;
    // The application holds the reference to the player view.
    private PlayStateView playerView;

    /**
     * Binding is asynchronous: playerService stays null until onServiceConnected runs, which is
     * why public methods check it first.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MusicPlayerService.LocalBinder binder =
                    (MusicPlayerService.LocalBinder) service;
            playerService = binder.getService();
            // The service must be attached before the receiver is registered and playback starts,
            // since playback reports back through this callback.
            initService();
            IntentFilter filter = new
                    IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            registerReceiver(noisyReceiver, filter);
            playCurrentTrack();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The receiver is registered only in onServiceConnected, so this and
            // stopPlaybackService each unregister it once per connection; unregistering a receiver
            // that is not registered throws IllegalArgumentException.
            unregisterReceiver(noisyReceiver);
        }
    };

    /**
     * Fires when audio output is about to become noisy, for example when headphones are unplugged.
     */
    private BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showPaused();
            suspendPlayback();
        }
    };

    /**
     * Utility method to easily access the application from an activity.
     */
    public static MusicPlayerApplication fromActivity(Activity activity) {
        return (MusicPlayerApplication) activity.getApplication();
    }

    private void showPlaying() {
        if (playerView != null) {
            playerView.showPlaying();
        }
    }

    private void showPaused() {
        if (playerView != null) {
            playerView.showPaused();
        }
    }

    private void initService() {
        playerService.attach(this, picasso);
    }

    public void pausePlayback() {
        if (playerService != null) {
            showPaused();
            playerService.halt();
        }
    }

    public void seekTo(int progress) {
        if (playerService != null) {
            playerService.seekTo(progress);
        }
    }

    public void setPlayerView(PlayStateView playerView) {
        this.playerView = playerView;
    }

    public void addProgressListener(PlaybackProgressListener progressListener) {
        if (playerService != null) {
            playerService.setProgressListener(progressListener);
            // The listener gets the duration at once, so the view is set up before progress
            // updates arrive.
            progressListener.onDurationChanged(playerService.getDuration(),
                    playerService.getFormattedDuration());
        }
    }

    public void togglePlayback(PlaybackProgressListener progressListener) {
        if (playerService != null) {
            addProgressListener(progressListener);
            if (playerService.isPlaying()) {
                playerService.pause();
            } else {
                playerService.play();
            }
        }
    }

    /**
     * Clears the player view only while it is the given screen, since the screen below has taken
     * it back by the time the one above it stops.
     */
    public void clearPlayerView(PlayStateView playerView) {
        if (this.playerView == playerView) {
            this.playerView = null;
        }
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    /**
     * When no service is bound yet this only starts and binds it; playback then begins from
     * onServiceConnected once the connection is made.
     */
    public void playCurrentTrack() {
        if (playerService != null) {
            // The path is built as the loader's folder, a slash, then the file name, and is
            // compared with the service's current path to tell whether the track is already loaded.
            String musicPath = songListLoader.getPath() + "/" +
                    songListLoader.getCurrentTrack().getFileName();
            Song musicTrack = songListLoader.getCurrentTrack();
            // If the current track is the one already loaded in the service, only its
            // playback state is switched; otherwise the new track is loaded first.
            if (musicPath.equals(playerService.getCurrentPath())) {
                if (playerService.isPlaying()) {
                    playerService.restart();
                } else {
                    playerService.resume();
                }
            } else {
                playerService.setCurrentPath(musicPath);
                playerService.setCurrentTrack(musicTrack);
                playerService.restart();
            }
            // The service stays in the foreground with its notification while it plays; a track
            // that could not be played leaves it there only as a notification.
            playerService.showNotification();
            if (!playerService.isPlaying()) {
                playerService.hideNotification();
            }
        } else {
            startPlaybackService();
        }
    }

    public boolean isPlaying() {
        return playerService != null && playerService.isPlaying();
    }

    /**
     * Calls playerService with no null check, so it must only run while the service is bound.
     */
    public void suspendPlayback() {
        playerService.suspend();
        playerService.hideNotification();
    }

    public void startPlaybackService() {
        // Create a new service
        Intent playerIntent = new Intent(getApplicationContext(),
                MusicPlayerService.class);
        playerIntent.setAction("ACTION START SERVICE");
        startService(playerIntent);
        // Started as well as bound, so the service is not destroyed as soon as it is unbound.
        getApplicationContext().bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void stopPlaybackService() {
        if (playerService != null) {
            // The service is torn down only when it is not playing; otherwise this call does
            // nothing and the binding stays.
            if (!playerService.isPlaying()) {
                unregisterReceiver(noisyReceiver);
                getApplicationContext().unbindService(serviceConnection);
                stopService(new Intent(getApplicationContext(), MusicPlayerService.class));
                playerService = null;
            }
        }
    }

    @Override
    public void onTrackCompleted() {
        // The loader advances from its current position before the track is played, so the
        // track played is the new one.
        int position = songListLoader.getPosition();
        songListLoader.nextTrack(position);
        songListLoader.notifyTrackChanged();

        playCurrentTrack();
    }

    @Override
    public void onNext() {
        int position = songListLoader.getPosition();
        songListLoader.nextTrack(position);
        songListLoader.notifyTrackChanged();

        showPlaying();

        playCurrentTrack();
    }

    @Override
    public void onPrevious() {
        // Steps back a track only when the position formats as "0:00", meaning playback had not
        // moved from the start.
        if (playerService.getFormattedPosition().equals("0:00")) {
            int position = songListLoader.getPosition();
            songListLoader.previousTrack(position);
            songListLoader.notifyTrackChanged();
        }

        showPlaying();

        playCurrentTrack();
    }

    @Override
    public void onPlayPause() {
        if (isPlaying()) {
            showPaused();
            suspendPlayback();
        } else {
            showPlaying();
            playCurrentTrack();
        }
    }

    @Override
    public void onAttached() {
        Song musicTrack = songListLoader.getCurrentTrack();
        playerService.setCurrentTrack(musicTrack);
    }

    /**
     * The component must be built and injected before anything reads songListLoader or picasso.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        appComponent = DaggerAppComponent.builder()
                .setAndroidModule(new AndroidModule(this))
                .build();

        appComponent.inject(this);

        picasso = appComponent.getPicasso();
    }
}
