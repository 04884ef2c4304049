/*
 * Lets Dagger obtain a TrackLoaderFactory. get pulls a Context from the stored provider and passes
 * it to AppModule.provideTrackLoaderFactory, which constructs a new object, so every get yields a
 * separate instance.
 */
package com.lorrazo.cjthesmoothdjplayer.data.source.di;

import android.content.Context;

import com.lorrazo.cjthesmoothdjplayer.data.source.TrackLoaderFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TrackLoaderFactoryFactory implements Factory<TrackLoaderFactory> {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  public TrackLoaderFactoryFactory(AppModule module, Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override 
  public TrackLoaderFactory get() {  
    // Preconditions.checkNotNull throws with this message if the module returns null.
    return Preconditions.checkNotNull(
        module.provideTrackLoaderFactory(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TrackLoaderFactory> create(AppModule module, Provider<Context> contextProvider) {  
    return new TrackLoaderFactoryFactory(module, contextProvider);
  }
}
