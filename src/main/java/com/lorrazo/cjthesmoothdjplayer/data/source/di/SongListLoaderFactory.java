/*
 * Builds a SongListLoader for Dagger by combining three providers with AppModule. The providers
 * are stored, not called, at construction. Each get resolves the MediaScanner, the
 * TrackLoaderFactory and the StorageRepository in that order, then checks the module's result for
 * null.
 */
package com.lorrazo.cjthesmoothdjplayer.data.source.di;

import com.lorrazo.cjthesmoothdjplayer.data.source.MediaScanner;
import com.lorrazo.cjthesmoothdjplayer.data.source.SongListLoader;
import com.lorrazo.cjthesmoothdjplayer.data.source.StorageRepository;
import com.lorrazo.cjthesmoothdjplayer.data.source.TrackLoaderFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Resolves all three dependencies and passes them to AppModule.provideSongListLoader.
 */
public final class SongListLoaderFactory implements Factory<SongListLoader> {
  private final AppModule module;
  /**
   * Held as providers rather than instances, so none of the dependency objects is requested before
   * the first get.
   */
  private final Provider<MediaScanner> mediaScannerProvider;
  private final Provider<TrackLoaderFactory> trackLoaderFactoryProvider;
  private final Provider<StorageRepository> storageRepositoryProvider;

  public SongListLoaderFactory(AppModule module, Provider<MediaScanner> mediaScannerProvider, Provider<TrackLoaderFactory> trackLoaderFactoryProvider, Provider<StorageRepository> storageRepositoryProvider) {  
    // Each assert runs only when Java assertions are enabled; without them, a null provider fails
    // later at get with a NullPointerException.
    assert module != null;
    this.module = module;
    assert mediaScannerProvider != null;
    this.mediaScannerProvider = mediaScannerProvider;
    assert trackLoaderFactoryProvider != null;
    this.trackLoaderFactoryProvider = trackLoaderFactoryProvider;
    assert storageRepositoryProvider != null;
    this.storageRepositoryProvider = storageRepositoryProvider;
  }

  @Override 
  public SongListLoader get() {  
    return Preconditions.checkNotNull(
        module.provideSongListLoader(mediaScannerProvider.get(), trackLoaderFactoryProvider.get(), storageRepositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point that does the same as the constructor, returned as the Factory type.
   */
  public static Factory<SongListLoader> create(AppModule module, Provider<MediaScanner> mediaScannerProvider, Provider<TrackLoaderFactory> trackLoaderFactoryProvider, Provider<StorageRepository> storageRepositoryProvider) {  
    return new SongListLoaderFactory(module, mediaScannerProvider, trackLoaderFactoryProvider, storageRepositoryProvider);
  }
}
