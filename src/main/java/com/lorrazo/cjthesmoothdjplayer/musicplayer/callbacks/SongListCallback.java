/*
 * Receives loaded songs: the first list through onSongsLoaded, later pages with their page through
 * onSongsPageLoaded, plus the view model that loads them.
 */
package com.lorrazo.cjthesmoothdjplayer.musicplayer.callbacks;

import com.lorrazo.cjthesmoothdjplayer.data.MediaItem;
import com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter.SongLoaderViewModel;

import java.util.List;

/**
 * Defines callbacks for Loader used to load songs.
 */
public interface SongListCallback {

    void setPresenter(SongLoaderViewModel presenter);

    void onSongsLoaded(List<MediaItem> songs);

    void onSongsPageLoaded(List<MediaItem> songs, int page);
}
