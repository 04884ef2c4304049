/*
 * Dagger factory that returns, on each get(), the LoaderManager the module was constructed with.
 * It creates nothing itself.
 */
package com.lorrazo.cjthesmoothdjplayer.musicplayer.di;

import static dagger.internal.Preconditions.checkNotNull;

import android.support.v4.app.LoaderManager;

import dagger.internal.Factory;

/**
 * Exposes the LoaderManager held by MusicPlayerModule.
 */
public final class LoaderManagerFactory implements Factory<LoaderManager> {
  private final MusicPlayerModule module;

  public LoaderManagerFactory(MusicPlayerModule module) {
    // Without assertions enabled, a null module is caught only when provideLoaderManager
    // dereferences it.
    assert module != null;
    this.module = module;
  }

  @Override
  public LoaderManager get() {
    return provideLoaderManager();
  }

  public static Factory<LoaderManager> create(MusicPlayerModule module) {
    return new LoaderManagerFactory(module);
  }

  /**
   * Fails fast if the module was built with a null LoaderManager.
   */
  public LoaderManager provideLoaderManager() {
    return checkNotNull(
        module.getLoaderManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
