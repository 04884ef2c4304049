/*
 * Creates MusicDetailViewModel instances for the component by pulling a Context, a Picasso and a
 * SongListLoader from their providers and passing them to MusicDetailModule.createPresenter. It
 * keeps no result itself, so every get builds a new view model. Caching is left to whatever wraps
 * it, such as the DoubleCheck in MusicDetailComponentImpl.
 */
package com.lorrazo.cjthesmoothdjplayer.musicdetail.injection;

import android.content.Context;

import com.lorrazo.cjthesmoothdjplayer.data.source.SongListLoader;
import com.lorrazo.cjthesmoothdjplayer.musicdetail.viewmodel.MusicDetailViewModel;
import com.squareup.picasso.Picasso;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class MusicDetailPresenterFactory implements Factory<MusicDetailViewModel> {
  /**
   * Always true, so the constructor's null guards never throw and null arguments are stored as
   * given.
   */
  private static final boolean assertionsOff = true;
  private final MusicDetailModule module;
  private final Provider<Context> contextProvider;
  private final Provider<Picasso> picassoProvider;
  private final Provider<SongListLoader> songListLoaderProvider;

  public MusicDetailPresenterFactory(
      MusicDetailModule module,
      Provider<Context> contextProvider,
      Provider<Picasso> picassoProvider,
      Provider<SongListLoader> songListLoaderProvider) {
    if (!assertionsOff && module == null) {
      throw new AssertionError();
    }
    this.module = module;
    if (!assertionsOff && contextProvider == null) {
      throw new AssertionError();
    }
    this.contextProvider = contextProvider;
    if (!assertionsOff && picassoProvider == null) {
      throw new AssertionError();
    }
    this.picassoProvider = picassoProvider;
    if (!assertionsOff && songListLoaderProvider == null) {
      throw new AssertionError();
    }
    this.songListLoaderProvider = songListLoaderProvider;
  }

  @Override
  public MusicDetailViewModel get() {
    return providePresenter();
  }

  /**
   * The providers are read in argument order: context, then Picasso, then loader. A null result
   * from the module becomes a NullPointerException with the given message.
   */
  public MusicDetailViewModel providePresenter() {
    return Preconditions.checkNotNull(
        module.createPresenter(contextProvider.get(), picassoProvider.get(), songListLoaderProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point used by the component; same as calling the constructor.
   */
  public static Factory<MusicDetailViewModel> create(
      MusicDetailModule module,
      Provider<Context> contextProvider,
      Provider<Picasso> picassoProvider,
      Provider<SongListLoader> songListLoaderProvider) {
    return new MusicDetailPresenterFactory(module, contextProvider, picassoProvider, songListLoaderProvider);
  }
}
