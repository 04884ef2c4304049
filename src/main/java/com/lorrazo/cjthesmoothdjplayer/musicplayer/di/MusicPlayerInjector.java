/*
 * Single injection entry point; MusicPlayerComponent implements it for MusicPlayerActivity.
 */
package com.lorrazo.cjthesmoothdjplayer.musicplayer.di;

import com.lorrazo.cjthesmoothdjplayer.musicplayer.view.MusicPlayerActivity;

public interface MusicPlayerInjector {
    void inject(MusicPlayerActivity activity);
}
