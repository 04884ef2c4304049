/*
 * Wraps AppModule.provideRepository as a Dagger Factory that needs no other inputs. Each get calls
 * the module again and turns a null result into a NullPointerException.
 */
package com.lorrazo.cjthesmoothdjplayer.data.source.di;

import com.lorrazo.cjthesmoothdjplayer.data.source.StorageRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryFactory implements Factory<StorageRepository> {
  private final AppModule module;

  public RepositoryFactory(AppModule module) {  
    // The assert runs only when Java assertions are enabled; without them, a null module fails
    // later at get.
    assert module != null;
    this.module = module;
  }

  @Override 
  public StorageRepository get() {  
    return Preconditions.checkNotNull(
        module.provideRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<StorageRepository> create(AppModule module) {  
    return new RepositoryFactory(module);
  }
}
