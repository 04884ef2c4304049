package com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.databinding.BaseObservable;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lorrazo.cjthesmoothdjplayer.R;
import com.lorrazo.cjthesmoothdjplayer.data.MediaItem;
import com.lorrazo.cjthesmoothdjplayer.data.source.SongListLoader;
import com.lorrazo.cjthesmoothdjplayer.data.source.StorageBrowser;
import com.lorrazo.cjthesmoothdjplayer.musicplayer.PageListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;

/**
 * The base used for all music viewmodels.
 */
public abstract class BaseMusicViewModel extends BaseObservable {

    public final ObservableField<String> title = new ObservableField<>();
    public final ObservableField<String> subtitle = new ObservableField<>();
    public final ObservableField<Drawable> artwork = new ObservableField<>();
    public final ObservableField<String> path = new ObservableField<>();
    /**
     * Observable seek position; its current value is read with get() when a track is handed to the
     * playback controller.
     */
    public final ObservableInt progress = new ObservableInt();

    private final Picasso picasso;
    protected final Context context;
    protected SongListLoader playbackController;
    protected final StorageBrowser musicRepository;
    private final MusicBrowserViewModel browser;
    private PageListener pageListener;
    private ArtworkTarget artworkTarget;

    public BaseMusicViewModel(StorageBrowser musicRepository,
                              MusicBrowserViewModel browser,
                              Context context,
                              Picasso picasso,
                              SongListLoader playbackController) {
        this.musicRepository = musicRepository;
        this.browser = browser;
        this.context = context;
        this.picasso = picasso;
        this.playbackController = playbackController;
    }

    void attach(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Loads a list of songs. If page is zero, the current path is used; for later pages an
     * empty path is passed.
     * @param page Page of songs to load.
     * @return Song collection.
     */
    public ArrayList<MediaItem> getSongs(int page) {
        // Page zero browses from the selected path; later pages pass an empty path so the
        // repository continues from where it already is.
        String folderName;
        if (page == 0) {
            folderName = path.get();
        } else {
            folderName = "";
        }
        return musicRepository.changeDirectory(folderName, pageListener, page);
    }

    /**
     * Loads image for the selected song.
     * @param artworkPath Path to the album art.
     */
    protected void loadArtwork(String artworkPath) {
        // The target is kept in a field because Picasso holds targets weakly; a local would be
        // collected before the bitmap arrives.
        artworkTarget = new ArtworkTarget(artwork, context.getResources());
        picasso.load(new File(artworkPath))
                .placeholder(context.getResources().getDrawable(R.drawable.ic_music_black_48dp))
                .into(artworkTarget);
    }

    /**
     * Browses to path selected in drop-down menu.
     */
    protected void selectCurrentPath() {
        browser.selectStorage(path.get());
    }

    /**
     * Passes the current path to the song list loader.
     */
    protected void saveStoragePath() {
        SharedPreferences settings
                = context.getSharedPreferences("musicPlayerDataSourcePreference", Context.MODE_PRIVATE);
        boolean firstRunOrResetDone = settings.getBoolean("isFirstRunOrResetDone", false);
        // Before first run or reset is done, the selected path is searched starting from the
        // repository's current path; afterwards only the current path is loaded.
        if (!firstRunOrResetDone) {
            playbackController.search(path.get(), musicRepository.getCurrentPath());
        } else {
            playbackController.loadPath(musicRepository.getCurrentPath());
        }
    }

    /**
     * Whether the current path names a music file.
     * @return true or false.
     */
    protected boolean isPathValid() {
        return musicRepository.isMusicFileName(path.get());
    }

    /**
     * Writes Picasso results into the artwork field; placeholder and error drawables replace the
     * image too, so the field always shows the latest load state.
     */
    public class ArtworkTarget implements Target {

        private ObservableField<Drawable> artwork;
        private Resources resources;

        public ArtworkTarget(ObservableField<Drawable> artwork, Resources resources) {
            this.artwork = artwork;
            this.resources = resources;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            artwork.set(new BitmapDrawable(resources, bitmap));
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            artwork.set(placeHolderDrawable);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            artwork.set(errorDrawable);
        }
    }
}
