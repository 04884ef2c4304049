package com.lorrazo.cjthesmoothdjplayer.musicplayer.callbacks;

import com.lorrazo.cjthesmoothdjplayer.data.Song;

public interface PlayerView {

    void showSong(Song song, int theSmoothDjId);
    void setLoading(boolean b);
    /**
     * Called with true when the current path is not the root storage marker, despite the parameter
     * name.
     */
    void setPathChanged(boolean unchanged);
    void onPlay();
    void onPlaybackPaused();
    void onStop2();
}
