/*
 * Dagger factory that builds a MusicPlayerAdapter from six providers through
 * MusicPlayerModule.provideAdapter. In MusicPlayerComponent the view model and controller
 * providers it receives are DoubleCheck-scoped. The same view model provider also goes to the
 * activity's members injector, so the adapter and the injected field get one
 * MusicBrowserViewModel.
 */
package com.lorrazo.cjthesmoothdjplayer.musicplayer.di;

import static dagger.internal.Preconditions.checkNotNull;

import android.content.Context;

import com.lorrazo.cjthesmoothdjplayer.data.source.StorageBrowser;
import com.lorrazo.cjthesmoothdjplayer.data.source.SongListLoader;
import com.lorrazo.cjthesmoothdjplayer.musicplayer.callbacks.PlayerView;
import com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter.MusicBrowserViewModel;
import com.lorrazo.cjthesmoothdjplayer.musicplayer.view.MusicPlayerAdapter;
import com.squareup.picasso.Picasso;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class MusicPlayerAdapterFactory implements Factory<MusicPlayerAdapter> {
  private final MusicPlayerModule module;

  private final Provider<Context> contextProvider;

  private final Provider<StorageBrowser> dataSourceProvider;

  /**
   * Reading this may trigger construction of the view model the first time it is asked for.
   */
  private final Provider<MusicBrowserViewModel> viewModelProvider;

  private final Provider<Picasso> picassoProvider;

  private final Provider<SongListLoader> songListLoaderProvider;

  /**
   * Yields the PlayerView stored in MusicPlayerModule. The component backs it with a scoped
   * ControllerFactory.
   */
  private final Provider<PlayerView> controllerProvider;

  /**
   * The order of the providers must match the parameter order of
   * MusicPlayerModule.provideAdapter; all of them share the parameter types, so a swap would not
   * compile.
   */
  public MusicPlayerAdapterFactory(
      MusicPlayerModule module,
      Provider<Context> contextProvider,
      Provider<StorageBrowser> dataSourceProvider,
      Provider<MusicBrowserViewModel> viewModelProvider,
      Provider<Picasso> picassoProvider,
      Provider<SongListLoader> songListLoaderProvider,
      Provider<PlayerView> controllerProvider) {
    // Only checked when assertions are on. Otherwise a null provider fails inside provideAdapter.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
    assert songListLoaderProvider != null;
    this.songListLoaderProvider = songListLoaderProvider;
    assert controllerProvider != null;
    this.controllerProvider = controllerProvider;
  }

  @Override
  public MusicPlayerAdapter get() {
    return provideAdapter();
  }

  /**
   * Forwards to the constructor unchanged. MusicPlayerComponent calls this once, inside a
   * DoubleCheck wrapper.
   */
  public static Factory<MusicPlayerAdapter> create(
      MusicPlayerModule module,
      Provider<Context> contextProvider,
      Provider<StorageBrowser> dataSourceProvider,
      Provider<MusicBrowserViewModel> viewModelProvider,
      Provider<Picasso> picassoProvider,
      Provider<SongListLoader> songListLoaderProvider,
      Provider<PlayerView> controllerProvider) {
    return new MusicPlayerAdapterFactory(
        module,
        contextProvider,
        dataSourceProvider,
        viewModelProvider,
        picassoProvider,
        songListLoaderProvider,
        controllerProvider);
  }

  /**
   * Calling viewModelProvider.get() gives the scoped view model when the component wraps it in
   * DoubleCheck, so the presenter shares it with the activity.
   */
  public MusicPlayerAdapter provideAdapter() {
    // Arguments are drawn left to right: context, storage browser, view model, Picasso, song list
    // loader, controller. The module forwards them to the adapter constructor in that order, and a
    // null adapter becomes a NullPointerException.
    return checkNotNull(
        module.provideAdapter(
            contextProvider.get(),
            dataSourceProvider.get(),
            viewModelProvider.get(),
            picassoProvider.get(),
            songListLoaderProvider.get(),
            controllerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
