/*
 * Builds the app-wide object graph by hand. The builder takes an AndroidModule and fills in a
 * default AppModule and PicassoModule, and initialize then wires one Provider per dependency from
 * those modules. Every provider except the members injector is wrapped in DoubleCheck, so each
 * dependency is created on its first get and the same instance is returned afterwards for this
 * component. The getters call those providers, and inject hands the application to an injector
 * built on the song-list loader provider. A provider must be created after the providers it is
 * given, which fixes the order inside initialize.
 */
package com.lorrazo.cjthesmoothdjplayer.di;

import android.content.ContentResolver;
import android.content.Context;

import com.lorrazo.cjthesmoothdjplayer.MusicPlayerApplication;
import com.lorrazo.cjthesmoothdjplayer.data.source.StorageBrowser;
import com.lorrazo.cjthesmoothdjplayer.data.source.MediaScanner;
import com.lorrazo.cjthesmoothdjplayer.data.source.SongListLoader;
import com.lorrazo.cjthesmoothdjplayer.data.source.StorageRepository;
import com.lorrazo.cjthesmoothdjplayer.data.source.TrackLoaderFactory;
import com.lorrazo.cjthesmoothdjplayer.data.source.di.AppModule;
import com.lorrazo.cjthesmoothdjplayer.data.source.di.MediaRepositoryFactory;
import com.lorrazo.cjthesmoothdjplayer.data.source.di.RepositoryFactory;
import com.lorrazo.cjthesmoothdjplayer.data.source.di.SongListLoaderFactory;
import com.lorrazo.cjthesmoothdjplayer.data.source.di.SourceRepositoryFactory;
import com.lorrazo.cjthesmoothdjplayer.data.source.di.TrackLoaderFactoryFactory;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * All fields stay null until initialize runs from the constructor.
   */
  private MembersInjector<MusicPlayerApplication> injectorProvider;

  private Provider<ContentResolver> contentResolverProvider;

  private Provider<StorageBrowser> musicRepositoryProvider;

  private Provider<MediaScanner> localDataSourceProvider;

  private Provider<SongListLoader> playlistRepositoryProvider;

  private Provider<Context> contextProvider;

  private Provider<TrackLoaderFactory> trackLoaderFactoryProvider;

  private Provider<Picasso> picassoProvider;

  private Provider<StorageRepository> storageRepositoryProvider;

  private DaggerAppComponent(AppComponentBuilder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static AppComponentBuilder builder() {
    return new AppComponentBuilder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final AppComponentBuilder builder) {

    // Created first because the two repository providers below take it.
    this.contentResolverProvider =
        DoubleCheck.provider(ContentResolverFactory.create(builder.androidModule));

    this.musicRepositoryProvider =
        DoubleCheck.provider(
            MediaRepositoryFactory.create(
                builder.dataSourceModule, contentResolverProvider));

    this.localDataSourceProvider =
        DoubleCheck.provider(
            SourceRepositoryFactory.create(
                builder.dataSourceModule, contentResolverProvider));

    // Assigned before the track loader factory and Picasso providers, which both capture it.
    this.contextProvider = DoubleCheck.provider(ContextFactory.create(builder.androidModule));

    this.trackLoaderFactoryProvider =
        DoubleCheck.provider(TrackLoaderFactoryFactory.create(builder.dataSourceModule, contextProvider));

    this.storageRepositoryProvider =
        DoubleCheck.provider(RepositoryFactory.create(builder.dataSourceModule));

    // This must come after the local data source, track loader factory and storage repository
    // providers are assigned, because it captures those three fields.
    this.playlistRepositoryProvider =
        DoubleCheck.provider(
            SongListLoaderFactory.create(
                builder.dataSourceModule,
                localDataSourceProvider,
                trackLoaderFactoryProvider,
                storageRepositoryProvider));

    this.picassoProvider =
        DoubleCheck.provider(
            PicassoFactory.create(builder.picassoModule, contextProvider));

    // This injector is not wrapped in DoubleCheck. It only holds the loader provider, so the
    // loader it injects is still the single cached instance.
    this.injectorProvider =
        com.lorrazo.cjthesmoothdjplayer.MusicPlayerApplication_MembersInjector.create(
            playlistRepositoryProvider);
  }

  @Override
  public void inject(MusicPlayerApplication application) {
    injectorProvider.injectMembers(application);
  }

  @Override
  public StorageBrowser getMusicRepository() {
    return musicRepositoryProvider.get();
  }

  @Override
  public SongListLoader getPlaylistRepository() {
    return playlistRepositoryProvider.get();
  }

  @Override
  public TrackLoaderFactory getTrackLoaderFactory() {
    return trackLoaderFactoryProvider.get();
  }

  @Override
  public Context getContext() {
    return contextProvider.get();
  }

  @Override
  public Picasso getPicasso() {
    return picassoProvider.get();
  }

  @Override
  public StorageRepository getStorageRepository() {
    return storageRepositoryProvider.get();
  }

  public static final class AppComponentBuilder {
    private AndroidModule androidModule;

    private AppModule dataSourceModule;

    private PicassoModule picassoModule;

    private AppComponentBuilder() {}

    /**
     * Only AndroidModule must be set, and build throws IllegalStateException naming its class
     * otherwise. The builder has no setter for the other two modules, so build always creates
     * them.
     */
    public AppComponent build() {
      if (androidModule == null) {
        throw new IllegalStateException(AndroidModule.class.getCanonicalName() + " must be set");
      }
      if (dataSourceModule == null) {
        this.dataSourceModule = new AppModule();
      }
      if (picassoModule == null) {
        this.picassoModule = new PicassoModule();
      }
      return new DaggerAppComponent(this);
    }

    public AppComponentBuilder setAndroidModule(AndroidModule androidModule) {
      // A null module is rejected here with a NullPointerException rather than at build.
      this.androidModule = Preconditions.checkNotNull(androidModule);
      return this;
    }

  }
}
