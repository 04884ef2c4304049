package com.lorrazo.cjthesmoothdjplayer.musicplayer;

/**
 * Callbacks of a background browse: whether a task is busy, each page read (lastPage once the
 * folder's end is reached) and a requested reload.
 */
public interface BrowseListener {

    void onBusyChanged(boolean busy);

    /**
     * lastPage tells the listener that no further page follows.
     */
    void onPageLoaded(boolean lastPage);

    void onReloadRequested();
}
