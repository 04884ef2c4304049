/*
 * Adapts PicassoModule to a Dagger Factory: each get takes a Context from the provider, passes it
 * to providePicasso and rejects a null result.
 */
package com.lorrazo.cjthesmoothdjplayer.di;

import android.content.Context;

import com.squareup.picasso.Picasso;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PicassoFactory implements Factory<Picasso> {
  private final PicassoModule picassoModule;

  private final Provider<Context> contextProvider;

  public PicassoFactory(
      PicassoModule picassoModule, Provider<Context> contextProvider) {
    assert picassoModule != null;
    this.picassoModule = picassoModule;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public Picasso get()  {
    return providePicasso();
  }

  public static Factory<Picasso> create(
      PicassoModule picassoModule, Provider<Context> contextProvider) {
    return new PicassoFactory(picassoModule, contextProvider);
  }

  /**
   * DaggerAppComponent wraps this factory in DoubleCheck, so this runs once per component. Called
   * directly, each get builds a new Picasso.
   */
  public Picasso providePicasso() {
    return Preconditions.checkNotNull(
        picassoModule.providePicasso(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
