/*
 * Binds one Song into the SongLoaderViewModel held as listener, with fallbacks: the path stands in
 * for a missing title, the duration alone for a missing artist, and a placeholder drawable for
 * missing artwork. Which artwork rule applies depends on a boolean read from private shared
 * preferences on every bind. After the fields are set, the song is attached to the view model and
 * the row position goes into its progress field.
 */
package com.lorrazo.cjthesmoothdjplayer.musicplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;

import com.lorrazo.cjthesmoothdjplayer.R;
import com.lorrazo.cjthesmoothdjplayer.data.Song;
import com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter.SongLoaderViewModel;

public class SongViewHolder extends RecyclerView.ViewHolder {

    private SongLoaderViewModel listener;
    private Context appContext;

    public SongViewHolder(Context appContext, ViewDataBinding binding, SongLoaderViewModel
            listener) {
        super(binding.getRoot());
        this.listener = listener;
        // Keeps the application context rather than the one passed in, which may be shorter-lived
        // than this holder.
        this.appContext = appContext.getApplicationContext();
    }

    public void bind(Song song, int position) {
        boolean isResetComplete;
        String title = song.getTitle();
        String path = song.getPath();
        String artist = song.getArtist();
        String album = song.getAlbum();
        String imagePath = song.getImagePath();

        // A null or empty title shows the path instead, so a song with no title tag still gets a
        // label.
        if(title == null || title.length() == 0)
            listener.title.set(path);
        else
            listener.title.set(title);

        // With artist "A" the subtitle becomes "A · " plus the formatted duration; with no artist
        // it is the duration alone.
        if (artist == null || artist.length() == 0)
            listener.subtitle.set(song.getFormattedDuration());
        else
            listener.subtitle.set(artist + " \u00b7 " + song.getFormattedDuration());

        listener.path.set(path);

        // Read on each bind, so a change to the flag shows up the next time a row is bound.
        SharedPreferences preferences =
                appContext.getSharedPreferences("musicPlayerDataSourcePreference",
                        Context.MODE_PRIVATE);
        isResetComplete =
                preferences.getBoolean("isFirstRunOrResetDone", false);

        // Until the flag is true, the placeholder is used if any of album, path or image path is
        // null. Afterwards only a null image path triggers it.
        if(!isResetComplete) {
            if (album == null || path == null || imagePath == null)
                listener.artwork.set(appContext.getResources()
                        .getDrawable(R.drawable.ic_music_black_48dp));

            else
                listener.updateArtwork(imagePath);
        }
        else {
            if(imagePath == null)
                listener.artwork.set(appContext.getResources()
                        .getDrawable(R.drawable.ic_music_black_48dp));
            else
                listener.updateArtwork(imagePath);
        }

        // Runs after the text and artwork fields are set.
        listener.attach(song);
        listener.progress.set(position);
    }

    public void setTitle(String title) {
        listener.path.set(title);
    }
}
