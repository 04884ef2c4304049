/*
 * Supplies MusicDetailViewModel instances for MusicDetailPresenterFactory by passing the context,
 * Picasso and song loader straight to its constructor.
 */
package com.lorrazo.cjthesmoothdjplayer.musicdetail.injection;

import android.content.Context;

import com.lorrazo.cjthesmoothdjplayer.data.source.SongListLoader;
import com.lorrazo.cjthesmoothdjplayer.musicdetail.viewmodel.MusicDetailViewModel;
import com.squareup.picasso.Picasso;

public class MusicDetailModule {

    MusicDetailViewModel createPresenter(Context mContext, Picasso picasso, SongListLoader repository) {
        return new MusicDetailViewModel(mContext, picasso, repository);
    }

}
