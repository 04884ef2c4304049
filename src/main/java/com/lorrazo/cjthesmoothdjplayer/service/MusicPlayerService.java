/*
 * Wraps one MediaPlayer that is created in onCreate, released in onDestroy and handed to bound
 * clients through LocalBinder, which returns this service. The order of calls is attach, then
 * setCurrentPath and setCurrentTrack, then restart, which prepares the file synchronously and
 * starts it. play, pause and seekTo do nothing until a prepare has succeeded. While a track plays,
 * progressUpdate reposts itself on the main looper every second to report the position. The
 * notification's buttons are PendingIntents back to this service, and onStartCommand turns them
 * into callback calls.
 */
package com.lorrazo.cjthesmoothdjplayer.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lorrazo.cjthesmoothdjplayer.R;
import com.lorrazo.cjthesmoothdjplayer.callback.PlaybackCallback;
import com.lorrazo.cjthesmoothdjplayer.data.Song;
import com.lorrazo.cjthesmoothdjplayer.musicdetail.listener.PlaybackProgressListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;

/**
 * Plays the current track on a MediaPlayer, tells a progress listener where playback stands, and
 * shows the playback notification. The notification's actions and the end of a track are reported
 * to the PlaybackCallback that the application attaches.
 */
public class MusicPlayerService extends Service implements MediaPlayer.OnCompletionListener {

    /**
     * Each notification button starts this service with one of these actions, and onStartCommand
     * matches them.
     */
    private static final String ACTION_PREVIOUS = "com.lorrazo.cjthesmoothdjplayer.action.PREVIOUS";
    private static final String ACTION_PLAY_PAUSE = "com.lorrazo.cjthesmoothdjplayer.action.PLAY_PAUSE";
    private static final String ACTION_NEXT = "com.lorrazo.cjthesmoothdjplayer.action.NEXT";
    private static final String CHANNEL_ID = "playback";
    /**
     * A single id, so each showNotification and the artwork update replace the same notification.
     */
    private static final int NOTIFICATION_ID = 1;
    private static final int PROGRESS_INTERVAL = 1000;

    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    /**
     * False from each reset until prepare succeeds; it guards the MediaPlayer calls that are
     * invalid on an unprepared player.
     */
    private boolean prepared;
    private PlaybackCallback callback;
    private Picasso picasso;
    private PlaybackProgressListener progressListener;
    private String currentPath;
    private Song currentTrack;
    // Picasso holds its targets weakly, so the notification's art target is kept here.
    private Target artworkTarget;

    /**
     * When playback has stopped the runnable does not repost, so a pause or the end of a track
     * ends the loop, and play starts it again.
     */
    private final Runnable progressUpdate = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                reportPosition();
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public class LocalBinder extends Binder {
        public MusicPlayerService getService() {
            return MusicPlayerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Carries out the notification's actions: previous, play/pause and next.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents without an action are dropped, and so is any action that arrives before a
        // callback is attached.
        String action = intent == null ? null : intent.getAction();
        if (callback != null && action != null) {
            switch (action) {
                case ACTION_PREVIOUS:
                    callback.onPrevious();
                    break;
                case ACTION_PLAY_PAUSE:
                    callback.onPlayPause();
                    break;
                case ACTION_NEXT:
                    callback.onNext();
                    break;
            }
        }
        // START_NOT_STICKY: the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Pending reports are removed first, so none runs against the released player.
        handler.removeCallbacks(progressUpdate);
        mediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        if (callback != null) {
            callback.onTrackCompleted();
        }
    }

    /**
     * Takes the callback that playback reports to, which hands over the current track at once.
     */
    public void attach(PlaybackCallback callback, Picasso picasso) {
        this.callback = callback;
        this.picasso = picasso;
        // Called after both fields are stored, so the callback can use the service, Picasso
        // included, from within onAttached.
        callback.onAttached();
    }

    public void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public void setCurrentTrack(Song currentTrack) {
        this.currentTrack = currentTrack;
    }

    /**
     * Loads the current path and plays it from the start.
     */
    public void restart() {
        // The old track's report loop stops before the player is reset.
        handler.removeCallbacks(progressUpdate);
        // Cleared before reset, so if loading fails below, every guarded method stays a no-op.
        prepared = false;
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(currentPath);
            // prepare is synchronous and blocks the caller until the file is ready.
            mediaPlayer.prepare();
        } catch (IOException e) {
            Log.e("MusicPlayerService", "Cannot play " + currentPath, e);
            // On failure the error is only logged: nothing plays and the listener hears no new
            // duration.
            return;
        }
        prepared = true;
        if (progressListener != null) {
            // The listener learns the new length before the first position report, which play
            // triggers.
            progressListener.onDurationChanged(getDuration(), getFormattedDuration());
        }
        play();
    }

    /**
     * Goes on from where playback stands.
     */
    public void play() {
        if (prepared) {
            mediaPlayer.start();
            // Removing before posting keeps a single loop even when play is called during
            // playback, and the post makes the first report run at once.
            handler.removeCallbacks(progressUpdate);
            handler.post(progressUpdate);
        }
    }

    public void resume() {
        play();
    }

    public void pause() {
        // isPlaying includes prepared, so pausing an idle or unprepared player does nothing.
        if (isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void suspend() {
        pause();
    }

    public void halt() {
        pause();
    }

    public void seekTo(int position) {
        if (prepared) {
            mediaPlayer.seekTo(position);
        }
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public String getFormattedDuration() {
        // Needs setCurrentTrack first; the Song does the formatting.
        return currentTrack.formatDuration(getDuration());
    }

    public String getFormattedPosition() {
        return currentTrack.formatDuration(getPosition());
    }

    /**
     * The listener hears where playback stands at once, then about once a second while playing.
     */
    public void setProgressListener(PlaybackProgressListener progressListener) {
        this.progressListener = progressListener;
        // Passing null only stops the reports; an unprepared player reports 0.
        reportPosition();
    }

    /**
     * Posts the playback notification and makes this a foreground service.
     */
    public void showNotification() {
        final NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist from Android 8.0; creating the same channel again on later
        // calls is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.playback), NotificationManager.IMPORTANCE_LOW));
        }
        boolean untitled = currentTrack.getTitle() == null || currentTrack.getTitle().isEmpty();
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_music_black_48dp)
                .setContentTitle(untitled ? currentTrack.getFileName() : currentTrack.getTitle())
                .setContentText(currentTrack.getArtist())
                .addAction(R.drawable.ic_skip_previous_black_48dp, getString(R.string.previous),
                        actionIntent(ACTION_PREVIOUS))
                .addAction(isPlaying() ? R.drawable.ic_pause_black_48dp : R.drawable.ic_play_arrow_black_48dp,
                        getString(R.string.play_pause), actionIntent(ACTION_PLAY_PAUSE))
                .addAction(R.drawable.ic_skip_next_black_48dp, getString(R.string.next),
                        actionIntent(ACTION_NEXT));
        // Shown at once without artwork; the artwork version replaces it when the image loads.
        startForeground(NOTIFICATION_ID, builder.build());

        if (currentTrack.getImagePath() != null) {
            artworkTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // The same builder gets the bitmap and is posted again under NOTIFICATION_ID,
                    // so the shown notification gains its large icon; a failed load leaves the
                    // notification as it is.
                    builder.setLargeIcon(bitmap);
                    manager.notify(NOTIFICATION_ID, builder.build());
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            picasso.load(new File(currentTrack.getImagePath())).into(artworkTarget);
        }
    }

    /**
     * Takes the service out of the foreground and leaves the notification.
     */
    public void hideNotification() {
        stopForeground(false);
    }

    private int getPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    private void reportPosition() {
        if (progressListener != null) {
            progressListener.onPositionChanged(getPosition(), getFormattedPosition());
        }
    }

    private PendingIntent actionIntent(String action) {
        Intent intent = new Intent(this, MusicPlayerService.class).setAction(action);
        // All three use request code 0, but their actions differ, so the system keeps three
        // separate PendingIntents; FLAG_UPDATE_CURRENT reuses the existing one for the same
        // action.
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
