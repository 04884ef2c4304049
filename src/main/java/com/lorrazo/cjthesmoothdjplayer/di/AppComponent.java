/*
 * Declares what the app-wide dependency graph hands out: storage browser, song-list loader, track
 * loader factory, Context, Picasso and storage repository. It also declares injection into the
 * application object; DaggerAppComponent implements it.
 */
package com.lorrazo.cjthesmoothdjplayer.di;

import android.content.Context;

import com.lorrazo.cjthesmoothdjplayer.MusicPlayerApplication;
import com.lorrazo.cjthesmoothdjplayer.data.source.SongListLoader;
import com.lorrazo.cjthesmoothdjplayer.data.source.StorageBrowser;
import com.lorrazo.cjthesmoothdjplayer.data.source.StorageRepository;
import com.lorrazo.cjthesmoothdjplayer.data.source.TrackLoaderFactory;
import com.squareup.picasso.Picasso;

public interface AppComponent {

    void inject(MusicPlayerApplication application);

    StorageBrowser getMusicRepository();

    SongListLoader getPlaylistRepository();

    TrackLoaderFactory getTrackLoaderFactory();

    Context getContext();

    Picasso getPicasso();

    StorageRepository getStorageRepository();
}
