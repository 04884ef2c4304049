/*
 * Holds the application Context derived from the given one and hands out it and its
 * ContentResolver.
 */
package com.lorrazo.cjthesmoothdjplayer.di;

import android.content.ContentResolver;
import android.content.Context;

public class AndroidModule {

    private final Context context;

    public AndroidModule(Context context) {
        // Keeping getApplicationContext means a passed Activity is not retained.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public ContentResolver getContentResolver() {
        return context.getContentResolver();
    }
}
