/*
 * Builds the music detail screen's dependency graph by hand, in Dagger's generated style. A
 * Builder takes the required AppComponent and an optional MusicDetailModule, and initialize then
 * wires the providers. The context, Picasso and song list loader providers read from the
 * AppComponent on every get. The view model provider wraps MusicDetailPresenterFactory in
 * DoubleCheck, and inject hands the loader and view model providers to MusicDetailMembersInjector.
 * appComponent must be called before build, or build throws.
 */
package com.lorrazo.cjthesmoothdjplayer.musicdetail.injection;

import android.content.Context;

import com.lorrazo.cjthesmoothdjplayer.di.AppComponent;
import com.lorrazo.cjthesmoothdjplayer.data.source.SongListLoader;
import com.lorrazo.cjthesmoothdjplayer.musicdetail.view.MusicDetailActivity;
import com.lorrazo.cjthesmoothdjplayer.musicdetail.view.MusicDetailMembersInjector;
import com.lorrazo.cjthesmoothdjplayer.musicdetail.viewmodel.MusicDetailViewModel;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class MusicDetailComponentImpl implements MusicDetailComponent {
  /**
   * Constant true, so every guard that tests !assertionsOff is false and never throws.
   */
  private static final boolean assertionsOff = true;
  private Provider<Picasso> picassoProvider;

  private Provider<Context> contextProvider;

  private Provider<MusicDetailViewModel> presenterProvider;

  private Provider<SongListLoader> songListLoaderProvider;

  private MembersInjector<MusicDetailActivity>
      activityInjector;

  private MusicDetailComponentImpl(Builder builder) {
    if (!assertionsOff && builder == null) {
      throw new AssertionError();
    }
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.songListLoaderProvider =
        new SongListLoaderProvider(builder.component);

    this.contextProvider =
        new ContextProvider(builder.component);

    this.picassoProvider =
        new PicassoProvider(builder.component);

    // DoubleCheck caches the first view model the factory makes, so repeated gets on this
    // component return the same instance. The three input providers must be built before this line
    // because the factory captures them.
    this.presenterProvider =
        DoubleCheck
            .provider(MusicDetailPresenterFactory.create(
                builder.module,
                contextProvider,
                picassoProvider,
                songListLoaderProvider));

    // The activity gets both the song list loader and the view model, so the same SongListLoader
    // feeds both.
    this.activityInjector =
        MusicDetailMembersInjector
            .create(songListLoaderProvider, presenterProvider);
  }

  @Override
  public void inject(MusicDetailActivity activity) {
    activityInjector.injectMembers(activity);
  }

  public static final class Builder {
    private MusicDetailModule module;

    private AppComponent component;

    private Builder() {
    }

    /**
     * A missing module is filled with a fresh MusicDetailModule, but a missing AppComponent throws
     * IllegalStateException, since every provider reads from it.
     */
    public MusicDetailComponent build() {
      if (module == null) {
        this.module = new MusicDetailModule();
      }
      if (component == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new MusicDetailComponentImpl(this);
    }

    public Builder appComponent(AppComponent component) {
      // checkNotNull throws NullPointerException at once on null, instead of the failure surfacing
      // later in build or in a provider.
      this.component = Preconditions.checkNotNull(component);
      return this;
    }
  }

  /**
   * Adapts AppComponent.getContext to a Provider; each get calls the component again and throws
   * NullPointerException with the given message if it returns null.
   */
  private static class ContextProvider implements Provider {
    private final AppComponent component;

    ContextProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public Context get() {
      return provideContext();
    }

    public Context provideContext() {
      return Preconditions.checkNotNull(component.getContext(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same pattern, backed by getPlaylistRepository, whose result serves as the SongListLoader.
   */
  private static class SongListLoaderProvider implements Provider {
    private final AppComponent component;

    SongListLoaderProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public SongListLoader get() {
      return provideSongListLoader();
    }

    public SongListLoader provideSongListLoader() {
      return Preconditions.checkNotNull(component.getPlaylistRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class PicassoProvider implements Provider {
    private final AppComponent component;

    PicassoProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public Picasso get() {
      return providePicasso();
    }

    public Picasso providePicasso() {
      return Preconditions.checkNotNull(component.getPicasso(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
