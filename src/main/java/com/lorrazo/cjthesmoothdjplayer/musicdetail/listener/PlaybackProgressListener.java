/*
 * Callback for track duration and playback position, each with a ready display string.
 */
package com.lorrazo.cjthesmoothdjplayer.musicdetail.listener;

public interface PlaybackProgressListener {

    void onDurationChanged(int duration, String displayText);
    void onPositionChanged(int position, String displayText);

}
