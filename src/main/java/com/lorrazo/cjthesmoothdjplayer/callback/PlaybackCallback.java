/*
 * Callbacks for track completion, next, previous, play/pause and attachment events.
 */
package com.lorrazo.cjthesmoothdjplayer.callback;

public interface PlaybackCallback {
    void onTrackCompleted();

    void onNext();

    void onPrevious();

    void onPlayPause();

    void onAttached();
}
