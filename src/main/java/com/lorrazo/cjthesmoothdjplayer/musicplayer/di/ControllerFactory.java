/*
 * Dagger factory that hands out the PlayerView stored in MusicPlayerModule. Each get() reads the
 * module again, and checkNotNull throws NullPointerException if the module holds null.
 */
package com.lorrazo.cjthesmoothdjplayer.musicplayer.di;

import static dagger.internal.Preconditions.checkNotNull;

import com.lorrazo.cjthesmoothdjplayer.musicplayer.callbacks.PlayerView;

import dagger.internal.Factory;

public final class ControllerFactory implements Factory<PlayerView> {
  private final MusicPlayerModule module;

  public ControllerFactory(MusicPlayerModule module) {
    // Asserts run only when assertions are enabled, so otherwise a null module shows up at the
    // first get().
    assert module != null;
    this.module = module;
  }

  @Override
  public PlayerView get() {
    return provideController();
  }

  public static Factory<PlayerView> create(MusicPlayerModule module) {
    return new ControllerFactory(module);
  }

  public PlayerView provideController() {
    return checkNotNull(module.getController(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
