/*
 * Fills MusicPlayerActivity's injected fields. The component builds this through create, with one
 * Provider per field. injectMembers calls get on each provider once and assigns the result to the
 * matching package-private field, which is why this class sits in the activity's package. Whether
 * a get hands out a new or a shared instance depends on the providers, not on this class.
 */
package com.lorrazo.cjthesmoothdjplayer.musicplayer.view;

import android.support.v7.widget.LinearLayoutManager;

import com.lorrazo.cjthesmoothdjplayer.data.source.SongListLoader;
import com.lorrazo.cjthesmoothdjplayer.data.source.StorageBrowser;
import com.lorrazo.cjthesmoothdjplayer.data.source.TrackLoaderFactory;
import com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter.MusicBrowserViewModel;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets the music player screen's fields from the component's providers.
 */
public final class MusicPlayerActivityMembersInjector implements MembersInjector<MusicPlayerActivity> {
  /**
   * One provider per injected field, kept for the life of the injector.
   */
  private final Provider<StorageBrowser> storageBrowserProvider;
  private final Provider<TrackLoaderFactory> trackLoaderFactoryProvider;
  private final Provider<MusicBrowserViewModel> viewModelProvider;
  private final Provider<LinearLayoutManager> layoutManagerProvider;
  private final Provider<MusicPlayerAdapter> adapterProvider;
  private final Provider<SongListLoader> songListLoaderProvider;

  public MusicPlayerActivityMembersInjector(
      Provider<StorageBrowser> storageBrowserProvider,
      Provider<TrackLoaderFactory> trackLoaderFactoryProvider,
      Provider<MusicBrowserViewModel> viewModelProvider,
      Provider<LinearLayoutManager> layoutManagerProvider,
      Provider<MusicPlayerAdapter> adapterProvider,
      Provider<SongListLoader> songListLoaderProvider) {
    this.storageBrowserProvider = storageBrowserProvider;
    this.trackLoaderFactoryProvider = trackLoaderFactoryProvider;
    this.viewModelProvider = viewModelProvider;
    this.layoutManagerProvider = layoutManagerProvider;
    this.adapterProvider = adapterProvider;
    this.songListLoaderProvider = songListLoaderProvider;
  }

  /**
   * Static factory that takes the same arguments, in the same order, as the constructor.
   */
  public static MembersInjector<MusicPlayerActivity> create(
      Provider<StorageBrowser> storageBrowserProvider,
      Provider<TrackLoaderFactory> trackLoaderFactoryProvider,
      Provider<MusicBrowserViewModel> viewModelProvider,
      Provider<LinearLayoutManager> layoutManagerProvider,
      Provider<MusicPlayerAdapter> adapterProvider,
      Provider<SongListLoader> songListLoaderProvider) {
    return new MusicPlayerActivityMembersInjector(storageBrowserProvider, trackLoaderFactoryProvider,
        viewModelProvider, layoutManagerProvider, adapterProvider, songListLoaderProvider);
  }

  @Override
  public void injectMembers(MusicPlayerActivity instance) {
    // A null activity fails here with a clear message rather than at the first field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls every provider again, so injecting twice may replace the fields with
    // other instances, depending on the providers.
    instance.storageBrowser = storageBrowserProvider.get();
    instance.trackLoaderFactory = trackLoaderFactoryProvider.get();
    instance.viewModel = viewModelProvider.get();
    instance.layoutManager = layoutManagerProvider.get();
    instance.adapter = adapterProvider.get();
    instance.songListLoader = songListLoaderProvider.get();
  }
}
