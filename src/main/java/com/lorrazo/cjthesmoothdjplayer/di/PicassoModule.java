/*
 * Creates a new Picasso with the builder's default settings for the given Context on each call.
 */
package com.lorrazo.cjthesmoothdjplayer.di;

import android.content.Context;

import com.squareup.picasso.Picasso;

public class PicassoModule {

    public Picasso providePicasso(Context context) {
        return new Picasso.Builder(context)
                .build();

    }


}
