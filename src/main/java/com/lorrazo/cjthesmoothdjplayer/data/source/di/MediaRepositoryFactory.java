/*
 * Adapts AppModule.provideMediaRepository to Dagger's Factory interface. The ContentResolver
 * provider is stored and not called when the factory is built. Each get asks it again and passes
 * the result to the module.
 */
package com.lorrazo.cjthesmoothdjplayer.data.source.di;

import android.content.ContentResolver;

import com.lorrazo.cjthesmoothdjplayer.data.source.StorageBrowser;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class MediaRepositoryFactory implements Factory<StorageBrowser> {
  private final AppModule module;
  private final Provider<ContentResolver> contentResolverProvider;

  public MediaRepositoryFactory(AppModule module, Provider<ContentResolver> contentResolverProvider) {  
    assert module != null;
    this.module = module;
    assert contentResolverProvider != null;
    this.contentResolverProvider = contentResolverProvider;
  }

  @Override 
  public StorageBrowser get() {  
    // checkNotNull throws a NullPointerException carrying this message if the module returns null,
    // so get never returns null.
    return Preconditions.checkNotNull(
        module.provideMediaRepository(contentResolverProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<StorageBrowser> create(AppModule module, Provider<ContentResolver> contentResolverProvider) {  
    return new MediaRepositoryFactory(module, contentResolverProvider);
  }
}
