/*
 * Supplies the data-source objects that the factories in this package ask for. Each provide method
 * takes the dependencies it needs as arguments and passes them to that type's getInstance method
 * or constructor. The module has no fields, so any shared state lives only in what those calls
 * keep.
 */
package com.lorrazo.cjthesmoothdjplayer.data.source.di;

import android.content.ContentResolver;
import android.content.Context;

import com.lorrazo.cjthesmoothdjplayer.data.source.MediaScanner;
import com.lorrazo.cjthesmoothdjplayer.data.source.SongListLoader;
import com.lorrazo.cjthesmoothdjplayer.data.source.StorageBrowser;
import com.lorrazo.cjthesmoothdjplayer.data.source.StorageRepository;
import com.lorrazo.cjthesmoothdjplayer.data.source.TrackLoaderFactory;

public class AppModule {

    public StorageBrowser provideMediaRepository(ContentResolver resolver){
        return StorageBrowser.getInstance(resolver);
    }

    public MediaScanner provideSourceRepository(ContentResolver resolver){
        return MediaScanner.getInstance(resolver);
    }

    /**
     * Unlike the other methods, this one calls the constructor directly, so each call returns a
     * distinct TrackLoaderFactory.
     */
    public TrackLoaderFactory provideTrackLoaderFactory(Context context){
        return new TrackLoaderFactory(context);
    }

    public SongListLoader provideSongListLoader(MediaScanner repository,
                                             TrackLoaderFactory trackLoaderFactory,
                                             StorageRepository storageRepository){
        return SongListLoader.getInstance(repository, trackLoaderFactory, storageRepository);
    }

    public StorageRepository provideRepository(){
        return StorageRepository.getInstance();
    }
}
