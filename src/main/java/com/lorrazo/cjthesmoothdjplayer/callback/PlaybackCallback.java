package com.lorrazo.cjthesmoothdjplayer.callback;

/**
 * Transport controls a playback view forwards to whoever plays the audio.
 */
public interface PlaybackCallback {
    void onPlay();

    void onPause();

    void onStop();

    void onNext();

    void onPrevious();
}
