/*
 * Sets the application's song list loader field from a provider: create wraps the provider, and
 * injectMembers must run before anything reads that field.
 */
package com.lorrazo.cjthesmoothdjplayer;

import com.lorrazo.cjthesmoothdjplayer.data.source.SongListLoader;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class MusicPlayerApplication_MembersInjector implements MembersInjector<MusicPlayerApplication> {
  private final Provider<SongListLoader> provider;

  public MusicPlayerApplication_MembersInjector(Provider<SongListLoader> provider) {  
      assert provider != null;
    this.provider = provider;
  }

  public static MembersInjector<MusicPlayerApplication> create(Provider<SongListLoader> provider) {  
      return new MusicPlayerApplication_MembersInjector(provider);
  }

  @Override
  public void injectMembers(MusicPlayerApplication instance) {  
    // A null instance throws NullPointerException here, so no provider lookup happens.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again and overwrites any earlier value.
    instance.songListLoader = provider.get();
  }

}
