/*
 * Dagger factory that builds a MusicBrowserViewModel by taking one value from each of seven
 * providers and passing them to MusicPlayerModule.provideViewModel. Calls flow from get() through
 * provideViewModel() to the module, and checkNotNull turns a null result into a
 * NullPointerException. create() only forwards to the constructor. MusicPlayerComponent wraps the
 * resulting factory in DoubleCheck, so the module method runs once per component.
 */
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
 * Dagger factory for MusicBrowserViewModel. It pulls every dependency from its provider at each
 * get() call.
 */
public final class MusicBrowserViewModelFactory implements Factory<MusicBrowserViewModel> {
  private final MusicPlayerModule module;

  private final Provider<Context> contextProvider;

  /**
   * Supplies the StorageBrowser. In MusicPlayerComponent this provider is backed by
   * AppComponent.getMusicRepository().
   */
  private final Provider<StorageBrowser> dataSourceProvider;

  private final Provider<Picasso> picassoProvider;

  /**
   * Supplies the TrackLoaderFactory, the fourth argument to the module method. The component backs
   * it with AppComponent.getTrackLoaderFactory().
   */
  private final Provider<TrackLoaderFactory> localSourceProvider;

  /**
   * In the component this is the DoubleCheck-scoped loader manager provider, so every view model
   * built through it gets the module's single LoaderManager.
   */
  private final Provider<LoaderManager> loaderManagerProvider;

  /**
   * Supplies the SongListLoader. The component passes its songListLoaderProvider here, which reads
   * AppComponent.getPlaylistRepository().
   */
  private final Provider<SongListLoader> settingsSourceProvider;

  private final Provider<StorageRepository> storageRepositoryProvider;

  /**
   * The parameter order here differs from the module method, which takes Picasso third;
   * provideViewModel reorders the values to fit.
   */
  public MusicBrowserViewModelFactory(
      MusicPlayerModule module,
      Provider<Context> contextProvider,
      Provider<StorageBrowser> dataSourceProvider,
      Provider<Picasso> picassoProvider,
      Provider<TrackLoaderFactory> localSourceProvider,
      Provider<LoaderManager> loaderManagerProvider,
      Provider<SongListLoader> settingsSourceProvider,
      Provider<StorageRepository> storageRepositoryProvider) {
    // These asserts are skipped unless assertions are enabled. Then a null provider fails only
    // inside provideViewModel, when its get() is called.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
    assert localSourceProvider != null;
    this.localSourceProvider = localSourceProvider;
    assert loaderManagerProvider != null;
    this.loaderManagerProvider = loaderManagerProvider;
    assert settingsSourceProvider != null;
    this.settingsSourceProvider = settingsSourceProvider;
    assert storageRepositoryProvider != null;
    this.storageRepositoryProvider = storageRepositoryProvider;
  }

  @Override
  public MusicBrowserViewModel get() {
    return provideViewModel();
  }

  /**
   * Static entry point used by MusicPlayerComponent. It adds no checks beyond the constructor's
   * asserts.
   */
  public static Factory<MusicBrowserViewModel> create(
      MusicPlayerModule module,
      Provider<Context> contextProvider,
      Provider<StorageBrowser> dataSourceProvider,
      Provider<Picasso> picassoProvider,
      Provider<TrackLoaderFactory> localSourceProvider,
      Provider<LoaderManager> loaderManagerProvider,
      Provider<SongListLoader> settingsSourceProvider,
      Provider<StorageRepository> storageRepositoryProvider) {
    return new MusicBrowserViewModelFactory(
        module,
        contextProvider,
        dataSourceProvider,
        picassoProvider,
        localSourceProvider,
        loaderManagerProvider,
        settingsSourceProvider,
        storageRepositoryProvider);
  }

  /**
   * Arguments follow MusicPlayerModule.provideViewModel's order: context, storage browser, Picasso,
   * track loader factory, loader manager, song list loader, repository.
   */
  public MusicBrowserViewModel provideViewModel() {
    // Java evaluates the arguments left to right, so each provider's get() runs in this order. If
    // one throws, the module method is never reached. Providers not wrapped in DoubleCheck are
    // asked again on every call.
    return checkNotNull(
        module.provideViewModel(
            contextProvider.get(),
            dataSourceProvider.get(),
            picassoProvider.get(),
            localSourceProvider.get(),
            loaderManagerProvider.get(),
            settingsSourceProvider.get(),
            storageRepositoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
