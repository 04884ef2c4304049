/*
 * Dagger component that turns an AppComponent and a MusicPlayerModule into providers and uses them
 * to inject a MusicPlayerActivity. The Builder must receive both before build(), which constructs
 * the component and runs initialize() once to wire every provider. Six providers call AppComponent
 * getters on each get(). The five module-backed ones are wrapped in DoubleCheck and cache their
 * first result. inject() then passes the activity to a members injector that draws from these same
 * provider objects.
 */
package com.lorrazo.cjthesmoothdjplayer.musicplayer.di;

import static dagger.internal.Preconditions.checkNotNull;

import android.content.Context;
import android.support.v4.app.LoaderManager;
import android.support.v7.widget.LinearLayoutManager;

import com.lorrazo.cjthesmoothdjplayer.data.source.SongListLoader;
import com.lorrazo.cjthesmoothdjplayer.data.source.StorageBrowser;
import com.lorrazo.cjthesmoothdjplayer.data.source.StorageRepository;
import com.lorrazo.cjthesmoothdjplayer.data.source.TrackLoaderFactory;
import com.lorrazo.cjthesmoothdjplayer.di.AppComponent;
import com.lorrazo.cjthesmoothdjplayer.musicplayer.callbacks.PlayerView;
import com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter.MusicBrowserViewModel;
import com.lorrazo.cjthesmoothdjplayer.musicplayer.view.MusicPlayerActivity;
import com.lorrazo.cjthesmoothdjplayer.musicplayer.view.MusicPlayerActivityMembersInjector;
import com.lorrazo.cjthesmoothdjplayer.musicplayer.view.MusicPlayerAdapter;
import com.squareup.picasso.Picasso;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

public final class MusicPlayerComponent implements MusicPlayerInjector {
  /**
   * Backed by AppComponent.getMusicRepository() and not wrapped, so each get() asks the app
   * component again.
   */
  private Provider<StorageBrowser> dataSourceProvider;

  private Provider<TrackLoaderFactory> localSourceProvider;

  private Provider<Context> contextProvider;

  private Provider<Picasso> picassoProvider;

  private Provider<LoaderManager> loaderManagerProvider;

  /**
   * Typed as SongListLoader but filled from AppComponent.getPlaylistRepository().
   */
  private Provider<SongListLoader> songListLoaderProvider;

  private Provider<StorageRepository> storageRepositoryProvider;

  /**
   * Both the adapter factory and the members injector read this one scoped provider.
   */
  private Provider<MusicBrowserViewModel> viewModelProvider;

  private Provider<LinearLayoutManager> layoutManagerProvider;

  private Provider<PlayerView> controllerProvider;

  private Provider<MusicPlayerAdapter> adapterProvider;

  /**
   * Assigned last in initialize(), which the constructor always runs, so it is non-null for any
   * built component.
   */
  private MembersInjector<MusicPlayerActivity> injector;

  /**
   * Private, so components come only from Builder.build(), which has already checked both inputs.
   */
  private MusicPlayerComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * Each call returns a new, empty Builder; both setters must be called before build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each provider must be assigned before any factory that captures it.
   * viewModelProvider, for instance, needs the loader manager and source providers built first.
   */
  private void initialize(final Builder builder) {
    // Each wrapper keeps a reference to builder.appComponent and calls it lazily. Nothing is
    // fetched until a provider's get() runs.
    this.dataSourceProvider = new DataSourceProvider(builder.appComponent);
    this.localSourceProvider = new LocalSourceProvider(builder.appComponent);
    this.contextProvider = new ContextProvider(builder.appComponent);
    this.picassoProvider = new PicassoProvider(builder.appComponent);
    // DoubleCheck caches the first result, so one component instance hands out one
    // LoaderManager, view model, layout manager, controller and presenter. The
    // AppComponent-backed providers are not wrapped and defer to AppComponent on every call.
    this.loaderManagerProvider =
        DoubleCheck.provider(LoaderManagerFactory.create(builder.musicPlayerModule));
    this.songListLoaderProvider = new SongListLoaderProvider(builder.appComponent);
    this.storageRepositoryProvider = new StorageRepositoryProvider(builder.appComponent);
    this.viewModelProvider =
        DoubleCheck.provider(
            MusicBrowserViewModelFactory.create(
                builder.musicPlayerModule,
                contextProvider,
                dataSourceProvider,
                picassoProvider,
                localSourceProvider,
                loaderManagerProvider,
                songListLoaderProvider,
                storageRepositoryProvider));
    // Depends only on the context provider. The scope gives the activity one LinearLayoutManager
    // per component.
    this.layoutManagerProvider =
        DoubleCheck.provider(LayoutManagerFactory.create(builder.musicPlayerModule, contextProvider));
    // Caches the module's PlayerView behind the same scope as the other module-backed providers.
    this.controllerProvider =
        DoubleCheck.provider(ControllerFactory.create(builder.musicPlayerModule));
    // Built from the scoped view model and controller providers, so the adapter uses the same
    // MusicBrowserViewModel and PlayerView as the rest of this component.
    this.adapterProvider =
        DoubleCheck.provider(
            MusicPlayerAdapterFactory.create(
                builder.musicPlayerModule,
                contextProvider,
                dataSourceProvider,
                viewModelProvider,
                picassoProvider,
                songListLoaderProvider,
                controllerProvider));
    // The activity's fields receive the same scoped viewModelProvider and adapterProvider
    // instances, so the injected view model is the one held by the presenter.
    this.injector =
        MusicPlayerActivityMembersInjector.create(
            dataSourceProvider,
            localSourceProvider,
            viewModelProvider,
            layoutManagerProvider,
            adapterProvider,
            songListLoaderProvider);
  }

  /**
   * Injection draws from the providers wired in initialize(). Scoped values already built through
   * a DoubleCheck provider are reused, not rebuilt.
   */
  @Override
  public void inject(MusicPlayerActivity activity) {
    injector.injectMembers(activity);
  }

  /**
   * Setters reject null at once through checkNotNull. build() reports a missing value with an
   * IllegalStateException that names the class.
   */
  public static final class Builder {
    private MusicPlayerModule musicPlayerModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Returns the interface type, so callers see only inject().
     */
    public MusicPlayerInjector build() {
      if (musicPlayerModule == null) {
        throw new IllegalStateException(MusicPlayerModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new MusicPlayerComponent(this);
    }

    public Builder setModule(MusicPlayerModule module) {
      this.musicPlayerModule = checkNotNull(module);
      return this;
    }

    public Builder setAppComponent(AppComponent appComponent) {
      this.appComponent = checkNotNull(appComponent);
      return this;
    }
  }

  /**
   * Reads the context from AppComponent on every get() and throws NullPointerException if it is
   * null. The other AppComponent-backed providers below follow the same pattern.
   */
  private static class ContextProvider implements Provider<Context> {
    private final AppComponent appComponent;

    ContextProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Context get() {
      return provideContext();
    }

    public Context provideContext() {
      return checkNotNull(
          appComponent.getContext(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class DataSourceProvider implements Provider<StorageBrowser> {
    private final AppComponent appComponent;

    DataSourceProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public StorageBrowser get() {
      return provideDataSource();
    }

    /**
     * Returns AppComponent.getMusicRepository() as the StorageBrowser.
     */
    public StorageBrowser provideDataSource() {
      return checkNotNull(
          appComponent.getMusicRepository(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds TrackLoaderFactory from AppComponent.getTrackLoaderFactory().
   */
  private static class LocalSourceProvider implements Provider<TrackLoaderFactory> {
    private final AppComponent appComponent;

    LocalSourceProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public TrackLoaderFactory get() {
      return provideLocalSource();
    }

    public TrackLoaderFactory provideLocalSource() {
      return checkNotNull(
          appComponent.getTrackLoaderFactory(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * This wrapper does not cache, so whether every get() yields the same Picasso is up to
   * AppComponent.
   */
  private static class PicassoProvider implements Provider<Picasso> {
    private final AppComponent appComponent;

    PicassoProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Picasso get() {
      return providePicasso();
    }

    public Picasso providePicasso() {
      return checkNotNull(
          appComponent.getPicasso(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds StorageRepository from AppComponent.getStorageRepository().
   */
  private static class StorageRepositoryProvider implements Provider<StorageRepository> {
    private final AppComponent appComponent;

    StorageRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public StorageRepository get() {
      return provideStorageRepository();
    }

    /**
     * No caching here. Each get() asks AppComponent for the repository and null-checks it.
     */
    public StorageRepository provideStorageRepository() {
      return checkNotNull(
          appComponent.getStorageRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class SongListLoaderProvider implements Provider<SongListLoader> {
    private final AppComponent appComponent;

    SongListLoaderProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public SongListLoader get() {
      return provideSongListLoader();
    }

    /**
     * The value comes from AppComponent.getPlaylistRepository() and is exposed as a
     * SongListLoader.
     */
    public SongListLoader provideSongListLoader() {
      return checkNotNull(
          appComponent.getPlaylistRepository(),
          "Cannot return null from a non-@Nullable component method");
    }
  }
}
