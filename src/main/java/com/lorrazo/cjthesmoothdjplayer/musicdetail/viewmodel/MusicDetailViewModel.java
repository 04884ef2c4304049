/*
 * Holds the observable state for the music detail screen and turns its button presses into calls
 * on a SongListLoader. refresh reads the loader's current track into title, artist and two artwork
 * fields. Images load through Picasso into ArtworkTarget objects, which write the results back
 * into those fields. Play, pause, previous and next update the playing flag and then notify the
 * loader, and seek bar changes made by the user go to the registered SeekListener. Playback
 * position and duration are written in from outside through the public observable fields.
 */
package com.lorrazo.cjthesmoothdjplayer.musicdetail.viewmodel;

import android.content.Context;
import android.content.res.Resources;
import android.databinding.BaseObservable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.SeekBar;

import com.lorrazo.cjthesmoothdjplayer.R;
import com.lorrazo.cjthesmoothdjplayer.data.Song;
import com.lorrazo.cjthesmoothdjplayer.data.source.SongListLoader;
import com.lorrazo.cjthesmoothdjplayer.musicdetail.listener.SeekListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.File;

public class MusicDetailViewModel extends BaseObservable {

    /**
     * Bound fields; changes made through set notify observers such as the data binding layout.
     */
    public final ObservableField<String> title = new ObservableField<>();
    public final ObservableField<String> artist = new ObservableField<>();
    public final ObservableField<Drawable> artwork = new ObservableField<>();
    public final ObservableField<Drawable> playPauseIcon = new ObservableField<>();
    public final ObservableField<Drawable> bigArtwork = new ObservableField<>();

    /**
     * Written by the activity from progress callbacks, and read on resume for the seek bar
     * animation.
     */
    public final ObservableInt progress = new ObservableInt();
    public final ObservableInt duration = new ObservableInt();
    public final ObservableBoolean playing = new ObservableBoolean();

    public final ObservableField<String> positionText = new ObservableField<>();
    public final ObservableField<String> durationText = new ObservableField<>();
    /**
     * True when the current track has no image path; set by loadBigArtwork.
     */
    public final ObservableBoolean artworkMissing = new ObservableBoolean();

    private SongListLoader repository;
    private final Context context;
    private final Picasso picasso;
    /**
     * Set while the activity is started and cleared in onStop, so seeks outside that window are
     * dropped.
     */
    private SeekListener listener;
    // Picasso holds its targets weakly, so the latest ones are kept here.
    private ArtworkTarget artworkTarget;
    private ArtworkTarget bigArtworkTarget;
    /**
     * The loader must be non-null and already have a current track, since refresh runs here and
     * dereferences it.
     */
    public MusicDetailViewModel(Context context, Picasso picasso, SongListLoader repository) {

        this.repository = repository;
        this.context = context;
        this.picasso = picasso;

        refresh();

    }

    /**
     * Puts the player in its paused state, with the play icon shown.
     */
    public void pause() {
        playPauseIcon.set(context.getResources().getDrawable(R.drawable.ic_play_arrow_white_48dp));
        playing.set(false);
        repository.notifyPause();
    }

    public void previous() {

        // At the very start of a track, step back to the previous one
        // Before the first position update there is no position text, and nothing steps back.
        if("0:00".equals(positionText.get())) {

            int songIndex = repository.getPosition();
            repository.previousTrack(songIndex);
        }

        // In either case playback is marked as playing and the loader notified, so mid-track this
        // leaves the track unchanged.
        playing.set(true);
        repository.notifyPlay();
    }

    public void next() {

        // The current index is passed in, and the loader works out the next one from it.
        int songIndex = repository.getPosition();
        repository.nextTrack(songIndex);

        playing.set(true);
        repository.notifyPlay();
    }

    public void refresh() {

        Song current = repository.getCurrentTrack();
        // A null or empty title falls back to the file name, so a song whose title is "" shows its
        // file name.
        if(current.getTitle() != null && current.getTitle().length() != 0) {
            title.set(current.getTitle());
        }else {
            title.set(current.getFileName());
        }
        artist.set(current.getArtist());
        // Both artwork slots load from the same image path.
        loadArtwork(current.getImagePath());
        loadBigArtwork(current.getImagePath());

    }

    /**
     * Adapts Picasso's callbacks to one observable field. It sets the placeholder while loading,
     * the bitmap wrapped as a BitmapDrawable on success, and whatever error drawable Picasso
     * passes on failure.
     */
    public class ArtworkTarget implements Target {

        private ObservableField<Drawable> drawable;
        private Resources resources;

        public ArtworkTarget(ObservableField<Drawable> drawable, Resources resources) {
            this.drawable = drawable;
            this.resources = resources;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            drawable.set(new BitmapDrawable(resources, bitmap));
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            drawable.set(placeHolderDrawable);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            drawable.set(errorDrawable);
        }
    }
    public void loadArtwork(String path) {

        // A new target is made on each load and kept until the next one.
        artworkTarget = new ArtworkTarget(artwork, context.getResources());
        RequestCreator request;

        // With no path, the small music icon is loaded as the image itself, so the field still
        // ends up with a drawable.
        if (path != null) {
            request = picasso.load(new File(path))
                    .placeholder(context.getResources().getDrawable(R.drawable.ic_music_black_48dp));
        } else {
            request = picasso
                    .load(R.drawable.ic_music_black_48dp)
                    .placeholder(R.drawable.ic_music_black_48dp);
        }

        request.into(artworkTarget);
    }
    public void loadBigArtwork(String path) {

        bigArtworkTarget = new ArtworkTarget(bigArtwork, context.getResources());
        RequestCreator request;

        if (path != null) {
            // artworkMissing reflects only whether a path exists, not whether the file loads.
            artworkMissing.set(false);
            request = picasso
                    .load(new File(path))
                    .placeholder(context.getResources().getDrawable(R.drawable.big_music_note));
        } else {
            artworkMissing.set(true);
            request = picasso
                    .load(R.drawable.big_music_note)
                    .placeholder(R.drawable.big_music_note);
        }

        request.into(bigArtworkTarget);
    }
    public void togglePlayPause() {

        // The stored flag decides, not the application's real state; the activity's
        // updatePlayButton brings them back in step on resume.
        if (playing.get()) {
            pause();
        } else {
            playPauseIcon.set(context.getResources().getDrawable(R.drawable.ic_pause_white_48dp));
            playing.set(true);
            repository.notifyPlay();
        }

    }
    public void onProgressChanged(SeekBar seekBar, int offset, boolean fromUser) {
        // fromUser filters out programmatic progress changes, so position updates and the resume
        // animation do not send seeks to playback.
        if (listener != null && fromUser) {
            listener.seekTo(offset);
        }
    }

    public void setListener(SeekListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        listener = null;
    }
}
