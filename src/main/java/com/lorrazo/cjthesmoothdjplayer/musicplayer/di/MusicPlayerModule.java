package com.lorrazo.cjthesmoothdjplayer.musicplayer.di;

import android.content.Context;
import android.support.v4.app.LoaderManager;
import android.support.v7.widget.LinearLayoutManager;

import com.lorrazo.cjthesmoothdjplayer.data.source.StorageBrowser;
import com.lorrazo.cjthesmoothdjplayer.data.source.StorageRepository;
import com.lorrazo.cjthesmoothdjplayer.data.source.SongListLoader;
import com.lorrazo.cjthesmoothdjplayer.data.source.TrackLoaderFactory;
import com.lorrazo.cjthesmoothdjplayer.musicplayer.callbacks.PlayerView;
import com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter.MusicBrowserViewModel;
import com.lorrazo.cjthesmoothdjplayer.musicplayer.view.MusicPlayerAdapter;
import com.squareup.picasso.Picasso;

/**
 * Holds the per-screen LoaderManager and PlayerView and builds the adapters. The generated
 * factories call these methods.
 */
public class MusicPlayerModule {

    private final PlayerView controller;
    private final LoaderManager fragmentManager;

    public MusicPlayerModule(LoaderManager fragmentManager, PlayerView playerView) {
        this.fragmentManager = fragmentManager;
        this.controller = playerView;
    }

    public LoaderManager getFragmentManager() {
        return fragmentManager;
    }

    public LinearLayoutManager provideLinearLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    /**
     * Package-private so only AdapterFactory in this package reaches it. Every argument is passed
     * straight through to the view model constructor.
     */
    MusicBrowserViewModel provideAdapter(Context context, StorageBrowser dataSource, Picasso picasso,
                                         TrackLoaderFactory localSource, LoaderManager
                                                     fragmentManager,
                                         SongListLoader settingsSource, StorageRepository
                                                     playlistSource) {
        return new MusicBrowserViewModel(context, dataSource, picasso, localSource,
                fragmentManager, settingsSource, playlistSource);
    }

    public MusicPlayerAdapter providePresenter(Context context, StorageBrowser
            dataSource, MusicBrowserViewModel adapter, Picasso
                                                picasso, SongListLoader settingsSource, PlayerView controller) {
        return new MusicPlayerAdapter(context, dataSource, adapter, picasso, settingsSource,
                controller);
    }

    public PlayerView getController() {
        return controller;
    }
}
