package com.lorrazo.cjthesmoothdjplayer.musicplayer.di;

import static dagger.internal.Preconditions.checkNotNull;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import com.lorrazo.cjthesmoothdjplayer.data.source.StorageBrowser;
import com.lorrazo.cjthesmoothdjplayer.data.source.StorageRepository;
import com.lorrazo.cjthesmoothdjplayer.data.source.SongListLoader;
import com.lorrazo.cjthesmoothdjplayer.data.source.TrackLoaderFactory;
import com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter.MusicBrowserViewModel;
import com.squareup.picasso.Picasso;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Dagger factory for MusicBrowserViewModel. Despite their names, dataSourceProvider2 supplies the
 * TrackLoaderFactory and controllerProvider supplies the StorageRepository.
 */
public final class AdapterFactory implements Factory<MusicBrowserViewModel> {
  private final MusicPlayerModule module;

  private final Provider<Context> contextProvider;

  private final Provider<StorageBrowser> dataSourceProvider;

  private final Provider<Picasso> picassoProvider;

  private final Provider<TrackLoaderFactory> dataSourceProvider2;

  private final Provider<LoaderManager> fragmentManagerProvider;

  private final Provider<SongListLoader> settingsSourceProvider;

  private final Provider<StorageRepository> controllerProvider;

  /**
   * The parameter order here differs from the module method, which takes Picasso third;
   * provideAdapter reorders the values to fit.
   */
  public AdapterFactory(
      MusicPlayerModule module,
      Provider<Context> contextProvider,
      Provider<StorageBrowser> dataSourceProvider,
      Provider<Picasso> picassoProvider,
      Provider<TrackLoaderFactory> dataSourceProvider2,
      Provider<LoaderManager> fragmentManagerProvider,
      Provider<SongListLoader> settingsSourceProvider,
      Provider<StorageRepository> controllerProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
    assert dataSourceProvider2 != null;
    this.dataSourceProvider2 = dataSourceProvider2;
    assert fragmentManagerProvider != null;
    this.fragmentManagerProvider = fragmentManagerProvider;
    assert settingsSourceProvider != null;
    this.settingsSourceProvider = settingsSourceProvider;
    assert controllerProvider != null;
    this.controllerProvider = controllerProvider;
  }

  @Override
  public MusicBrowserViewModel get() {
    return provideAdapter();
  }

  public static Factory<MusicBrowserViewModel> create(
      MusicPlayerModule module,
      Provider<Context> contextProvider,
      Provider<StorageBrowser> dataSourceProvider,
      Provider<Picasso> picassoProvider,
      Provider<TrackLoaderFactory> dataSourceProvider2,
      Provider<LoaderManager> fragmentManagerProvider,
      Provider<SongListLoader> settingsSourceProvider,
      Provider<StorageRepository> controllerProvider) {
    return new AdapterFactory(
        module,
        contextProvider,
        dataSourceProvider,
        picassoProvider,
        dataSourceProvider2,
        fragmentManagerProvider,
        settingsSourceProvider,
        controllerProvider);
  }

  /**
   * Arguments follow MusicPlayerModule.provideAdapter's order: context, storage browser, Picasso,
   * track loader factory, fragment manager, song list loader, repository.
   */
  public MusicBrowserViewModel provideAdapter() {
    return checkNotNull(
        module.provideAdapter(
            contextProvider.get(),
            dataSourceProvider.get(),
            picassoProvider.get(),
            dataSourceProvider2.get(),
            fragmentManagerProvider.get(),
            settingsSourceProvider.get(),
            controllerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
