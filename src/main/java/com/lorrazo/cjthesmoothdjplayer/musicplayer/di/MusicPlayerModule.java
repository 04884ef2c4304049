/*
 * Supplies screen-specific objects to MusicPlayerComponent. It stores a LoaderManager and a
 * PlayerView given at construction and returns them unchanged. It also builds a
 * LinearLayoutManager, a MusicBrowserViewModel and a MusicPlayerAdapter from arguments the
 * factories pass in. It caches nothing itself; the component's DoubleCheck wrappers decide how
 * often each method runs.
 */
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
 * Holds the per-screen LoaderManager and PlayerView and builds the view model and adapter. The
 * generated factories call these methods.
 */
public class MusicPlayerModule {

    /**
     * Neither field is null-checked here. A null surfaces as a NullPointerException when
     * ControllerFactory or LoaderManagerFactory reads it.
     */
    private final PlayerView controller;
    private final LoaderManager loaderManager;

    /**
     * Both values are kept as given. Pass the ones the activity's screen should use, since every
     * scoped consumer in the component shares them.
     */
    public MusicPlayerModule(LoaderManager loaderManager, PlayerView playerView) {
        this.loaderManager = loaderManager;
        this.controller = playerView;
    }

    public LoaderManager getLoaderManager() {
        return loaderManager;
    }

    /**
     * Returns a new manager on each call, vertical by default for this LinearLayoutManager
     * constructor.
     */
    public LinearLayoutManager provideLinearLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    /**
     * Package-private so only MusicBrowserViewModelFactory in this package reaches it. Every
     * argument is passed straight through to the view model constructor.
     */
    MusicBrowserViewModel provideViewModel(Context context, StorageBrowser dataSource, Picasso picasso,
                                         TrackLoaderFactory localSource, LoaderManager
                                                     loaderManager,
                                         SongListLoader songListLoader, StorageRepository
                                                     storageRepository) {
        return new MusicBrowserViewModel(context, dataSource, picasso, localSource,
                loaderManager, songListLoader, storageRepository);
    }

    /**
     * The view model passed in is the component's scoped one, so the adapter and the activity work
     * with the same instance.
     */
    public MusicPlayerAdapter provideAdapter(Context context, StorageBrowser
            dataSource, MusicBrowserViewModel viewModel, Picasso
                                                picasso, SongListLoader songListLoader, PlayerView controller) {
        return new MusicPlayerAdapter(context, dataSource, viewModel, picasso, songListLoader,
                controller);
    }

    /**
     * Returns the same PlayerView object on every call.
     */
    public PlayerView getController() {
        return controller;
    }
}
