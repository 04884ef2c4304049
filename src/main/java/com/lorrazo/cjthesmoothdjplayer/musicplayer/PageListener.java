package com.lorrazo.cjthesmoothdjplayer.musicplayer;

/**
 * Notified when a page of a folder has been read; lastPage is true once the folder's end is
 * reached.
 */
public interface PageListener {

    /**
     * A listener can stop asking for pages once lastPage is true.
     */
    void onPageLoaded(boolean lastPage);
}
