/*
 * Dagger factory whose get returns AndroidModule's application Context on every call. It throws a
 * NullPointerException with the given message if that Context is null.
 */
package com.lorrazo.cjthesmoothdjplayer.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the application Context provided by {@link AndroidModule}.
 */
public final class ContextFactory implements Factory<Context> {
  private final AndroidModule module;

  public ContextFactory(AndroidModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get()  {
    return provideContext();
  }

  public static Factory<Context> create(AndroidModule module) {
    return new ContextFactory(module);
  }

  public Context provideContext() {
    return Preconditions.checkNotNull(module.getContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
