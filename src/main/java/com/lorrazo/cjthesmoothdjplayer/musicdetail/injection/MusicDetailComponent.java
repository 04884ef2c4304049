/*
 * Injection entry point that fills a MusicDetailActivity's dependencies.
 */
package com.lorrazo.cjthesmoothdjplayer.musicdetail.injection;

import com.lorrazo.cjthesmoothdjplayer.musicdetail.view.MusicDetailActivity;

public interface MusicDetailComponent {
    void inject(MusicDetailActivity activity);
}
