package com.lorrazo.cjthesmoothdjplayer.callback;

/**
 * A screen that shows whether playback is paused or playing.
 */
public interface PlayStateView {

    /**
     * Switches the control to offer play; showPlaying is the opposite state and offers pause.
     */
    void showPaused();

    void showPlaying();
}
