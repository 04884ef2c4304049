/*
 * Hands a MediaScanner to Dagger by calling AppModule.provideSourceRepository with the
 * ContentResolver its provider yields at get time, not at construction.
 */
package com.lorrazo.cjthesmoothdjplayer.data.source.di;

import android.content.ContentResolver;

import com.lorrazo.cjthesmoothdjplayer.data.source.MediaScanner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SourceRepositoryFactory implements Factory<MediaScanner> {
  private final AppModule module;
  private final Provider<ContentResolver> contentResolverProvider;

  public SourceRepositoryFactory(AppModule module, Provider<ContentResolver> contentResolverProvider) {  
    assert module != null;
    this.module = module;
    assert contentResolverProvider != null;
    this.contentResolverProvider = contentResolverProvider;
  }

  @Override 
  public MediaScanner get() {  
    // A null from the module becomes a NullPointerException with this message, so callers of get
    // never receive null.
    return Preconditions.checkNotNull(
        module.provideSourceRepository(contentResolverProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only forwards to the constructor.
   */
  public static Factory<MediaScanner> create(AppModule module, Provider<ContentResolver> contentResolverProvider) {  
    return new SourceRepositoryFactory(module, contentResolverProvider);
  }
}
