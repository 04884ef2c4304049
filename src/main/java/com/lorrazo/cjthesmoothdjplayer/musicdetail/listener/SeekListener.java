/*
 * Callback the view model uses to forward a user's seek offset.
 */
package com.lorrazo.cjthesmoothdjplayer.musicdetail.listener;

public interface SeekListener {
    void seekTo(int offset);
}
