/*
 * Gives access to the primary external storage path and to a guessed removable SD card path
 * through one shared instance.
 */
package com.lorrazo.cjthesmoothdjplayer.data.source;

import android.os.Environment;

import com.lorrazo.cjthesmoothdjplayer.util.ExternalStorageFinder;

/**
 * Wrapper around external storage paths
 */

public class StorageRepository {

    private static StorageRepository instance;


    //Private for singleton
    private StorageRepository() {}

    public static StorageRepository getInstance() {

        // Created on the first call and reused by every later one.
        if(instance == null){
            instance = new StorageRepository();
        }
        return instance;
    }


    public String getExternalPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public String findExternalSdCard() {
        // Returns null when no card-like entry is found.
        return ExternalStorageFinder.findExternalSdCard();
    }
}
