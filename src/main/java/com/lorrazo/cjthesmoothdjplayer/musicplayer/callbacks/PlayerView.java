package com.lorrazo.cjthesmoothdjplayer.musicplayer.callbacks;

import com.lorrazo.cjthesmoothdjplayer.data.Song;

public interface PlayerView {

    void showSong(Song song, int position);
    void setLoading(boolean b);
    /**
     * Called with true when the current path is not the root storage marker.
     */
    void setPathChanged(boolean changed);
    void onPlay();
    void onPlaybackPaused();
    void onTrackChanged();
}
