package com.lorrazo.cjthesmoothdjplayer.musicplayer;

/**
 * Callbacks for changes in playback state: shuffle mode, play/pause state and playlist contents.
 */
public interface PlaybackListener {

    void onShuffleChanged(boolean shuffle);

    void onPlayingChanged(boolean playing);

    void onPlaylistChanged();
}
