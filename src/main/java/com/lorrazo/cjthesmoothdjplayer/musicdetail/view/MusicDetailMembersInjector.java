/*
 * Fills the package-private repository and viewModel fields of a MusicDetailActivity from two
 * providers. The component creates one through create and calls injectMembers from inject. Each
 * call fetches values from the providers again, so the view model is shared only if its provider
 * caches.
 */
package com.lorrazo.cjthesmoothdjplayer.musicdetail.view;

import com.lorrazo.cjthesmoothdjplayer.data.source.SongListLoader;
import com.lorrazo.cjthesmoothdjplayer.musicdetail.viewmodel.MusicDetailViewModel;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MusicDetailMembersInjector implements MembersInjector<MusicDetailActivity> {
  /**
   * Always true, so the constructor's null guards never throw.
   */
  private static final boolean assertionsOff = true;
  private final Provider<SongListLoader> repositoryProvider;
  private final Provider<MusicDetailViewModel> viewModelProvider;

  public MusicDetailMembersInjector(
      Provider<SongListLoader> repositoryProvider,
      Provider<MusicDetailViewModel> viewModelProvider) {
    if (!assertionsOff && repositoryProvider == null) {
      throw new AssertionError();
    }
    this.repositoryProvider = repositoryProvider;
    if (!assertionsOff && viewModelProvider == null) {
      throw new AssertionError();
    }
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<MusicDetailActivity> create(
      Provider<SongListLoader>
          repositoryProvider,
      Provider<MusicDetailViewModel>
          viewModelProvider) {
    return new MusicDetailMembersInjector(repositoryProvider, viewModelProvider);
  }

  @Override
  public void injectMembers(MusicDetailActivity instance) {
    // Unlike the constructor guards, this check is always active.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
    instance.viewModel = viewModelProvider.get();
  }
}
