/*
 * Keeps one flat list of MediaItem entries and shows each as a song row or a folder row, chosen by
 * its runtime type. Every view holder gets a fresh SongLoaderViewModel attached to this adapter
 * and the player view. The listing comes in through the SongListCallback methods: onSongsLoaded
 * replaces the whole list and onSongsPageLoaded appends one page. The view model passed to
 * setPresenter is the one that cancelLoading stops.
 */
package com.lorrazo.cjthesmoothdjplayer.musicplayer.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lorrazo.cjthesmoothdjplayer.R;
import com.lorrazo.cjthesmoothdjplayer.data.MediaItem;
import com.lorrazo.cjthesmoothdjplayer.data.Song;
import com.lorrazo.cjthesmoothdjplayer.data.source.SongListLoader;
import com.lorrazo.cjthesmoothdjplayer.data.source.StorageBrowser;
import com.lorrazo.cjthesmoothdjplayer.databinding.CurrentSongBinding;
import com.lorrazo.cjthesmoothdjplayer.databinding.SongItemBinding;
import com.lorrazo.cjthesmoothdjplayer.musicplayer.SongViewHolder;
import com.lorrazo.cjthesmoothdjplayer.musicplayer.callbacks.PlayerView;
import com.lorrazo.cjthesmoothdjplayer.musicplayer.callbacks.SongListCallback;
import com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter.MusicBrowserViewModel;
import com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter.SongLoaderViewModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the folders and songs of the folder being browsed; every row has its own view model, and the
 * view models deliver their pages here.
 */
public class MusicPlayerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements SongListCallback {

    private static final int SONG_ROW = 0;
    private static final int FOLDER_ROW = 1;

    private final Context context;
    private final StorageBrowser storageBrowser;
    private final MusicBrowserViewModel browser;
    private final Picasso picasso;
    private final SongListLoader songListLoader;
    private final PlayerView playerView;
    /**
     * Changed only by clear and addAll in the callbacks below.
     */
    private final List<MediaItem> items = new ArrayList<>();
    /**
     * Null until a view model calls setPresenter; cancelLoading checks for that.
     */
    private SongLoaderViewModel presenter;

    public MusicPlayerAdapter(Context context, StorageBrowser storageBrowser,
                              MusicBrowserViewModel browser, Picasso picasso,
                              SongListLoader songListLoader, PlayerView playerView) {
        this.context = context;
        this.storageBrowser = storageBrowser;
        this.browser = browser;
        this.picasso = picasso;
        this.songListLoader = songListLoader;
        this.playerView = playerView;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a Song, such as a plain MediaItem, is shown as a folder row.
        return items.get(position) instanceof Song ? SONG_ROW : FOLDER_ROW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A new view model for each holder, so recycled rows keep their own; bind overwrites its
        // fields for each position.
        SongLoaderViewModel rowViewModel =
                new SongLoaderViewModel(storageBrowser, browser, context, picasso, songListLoader);
        rowViewModel.attachViews(this, playerView);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == SONG_ROW) {
            SongItemBinding binding = DataBindingUtil.inflate(inflater, R.layout.song_item, parent, false);
            binding.setViewModel(rowViewModel);
            return new SongViewHolder(context, binding, rowViewModel);
        }
        CurrentSongBinding binding = DataBindingUtil.inflate(inflater, R.layout.current_song, parent, false);
        binding.setViewModel(rowViewModel);
        return new FolderViewHolder(binding, rowViewModel);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaItem item = items.get(position);
        // The holder's class matches the item's type because both come from getItemViewType for
        // the same position, so the casts hold.
        if (holder instanceof SongViewHolder) {
            ((SongViewHolder) holder).bind((Song) item, position);
        } else {
            ((FolderViewHolder) holder).bind(item);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void setPresenter(SongLoaderViewModel presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSongsLoaded(List<MediaItem> songs) {
        items.clear();
        items.addAll(songs);
        // The whole list was replaced, so every row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public void onSongsPageLoaded(List<MediaItem> songs, int page) {
        // The old size is the insert point: with 20 rows and a page of 10, rows 20 to 29 are
        // announced; an empty page inserts nothing.
        int start = items.size();
        items.addAll(songs);
        notifyItemRangeInserted(start, songs.size());
    }

    /**
     * Stops the pages that the row view model feeding the list still has to load.
     */
    public void cancelLoading() {
        if (presenter != null) {
            presenter.cancelLoading();
        }
    }

    /**
     * A folder row shows the folder's name and carries it as the path its view model opens.
     */
    private static class FolderViewHolder extends RecyclerView.ViewHolder {

        private final SongLoaderViewModel viewModel;

        FolderViewHolder(CurrentSongBinding binding, SongLoaderViewModel viewModel) {
            super(binding.getRoot());
            this.viewModel = viewModel;
        }

        void bind(MediaItem folder) {
            // getName returns the file name, the same value that getPath gives.
            viewModel.title.set(folder.getName());
            viewModel.path.set(folder.getName());
        }
    }
}
