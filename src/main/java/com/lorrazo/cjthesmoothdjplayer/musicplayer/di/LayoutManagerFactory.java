/*
 * Dagger factory for LinearLayoutManager. Each get() takes a Context from the context provider and
 * lets MusicPlayerModule build the manager, failing with NullPointerException if the module
 * returns null.
 */
package com.lorrazo.cjthesmoothdjplayer.musicplayer.di;

import static dagger.internal.Preconditions.checkNotNull;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class LayoutManagerFactory implements Factory<LinearLayoutManager> {
  private final MusicPlayerModule module;

  private final Provider<Context> contextProvider;

  public LayoutManagerFactory(MusicPlayerModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public LinearLayoutManager get() {
    return provideLayoutManager();
  }

  public static Factory<LinearLayoutManager> create(MusicPlayerModule module, Provider<Context> contextProvider) {
    return new LayoutManagerFactory(module, contextProvider);
  }

  /**
   * The module returns a new manager on every call. MusicPlayerComponent wraps this factory in
   * DoubleCheck, so each component holds just one.
   */
  public LinearLayoutManager provideLayoutManager() {
    return checkNotNull(
        module.provideLinearLayoutManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
