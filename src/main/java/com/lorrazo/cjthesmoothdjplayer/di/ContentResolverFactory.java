/*
 * Dagger factory whose get asks AndroidModule for its ContentResolver on every call and fails on
 * null.
 */
package com.lorrazo.cjthesmoothdjplayer.di;

import android.content.ContentResolver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the ContentResolver provided by {@link AndroidModule}.
 */
public final class ContentResolverFactory implements Factory<ContentResolver> {
  private final AndroidModule module;

  public ContentResolverFactory(AndroidModule module) {
    // The assert only runs when assertions are enabled; otherwise a null module fails at the first
    // get.
    assert module != null;
    this.module = module;
  }

  @Override
  public ContentResolver get()  {
    return provideContentResolver();
  }

  public static Factory<ContentResolver> create(AndroidModule module) {
    return new ContentResolverFactory(module);
  }

  public ContentResolver provideContentResolver() {
    // checkNotNull throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        module.getContentResolver(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
