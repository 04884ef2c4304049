package com.lorrazo.cjthesmoothdjplayer.musicplayer.di;

import static dagger.internal.Preconditions.checkNotNull;

import android.support.v4.app.FragmentManager;

import dagger.internal.Factory;

/**
 * Exposes the FragmentManager held by MusicPlayerModule.
 */
public final class FragmentManagerFactory implements Factory<FragmentManager> {
  private final MusicPlayerModule module;

  public FragmentManagerFactory(MusicPlayerModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public FragmentManager get() {
    return provideFragmentManager();
  }

  public static Factory<FragmentManager> create(MusicPlayerModule module) {
    return new FragmentManagerFactory(module);
  }

  /**
   * Fails fast if the module was built with a null FragmentManager.
   */
  public FragmentManager provideFragmentManager() {
    return checkNotNull(
        module.getFragmentManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
