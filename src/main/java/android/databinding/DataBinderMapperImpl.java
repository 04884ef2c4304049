/*
 * DataBindingUtil resolves a binding in two steps through this mapper: getLayoutId turns the tag
 * on an inflated root view into a layout resource id, and getDataBinder turns that id and the view
 * into the generated binding class. convertBrIdToString gives the names of the property ids from
 * BR. Lookups that match nothing return 0 or null rather than throwing.
 */
package android.databinding;

import android.view.View;

import com.lorrazo.cjthesmoothdjplayer.BR;
import com.lorrazo.cjthesmoothdjplayer.R;
import com.lorrazo.cjthesmoothdjplayer.databinding.CurrentSongBinding;
import com.lorrazo.cjthesmoothdjplayer.databinding.CurrentSongDetailBinding;
import com.lorrazo.cjthesmoothdjplayer.databinding.DetailControlsBinding;
import com.lorrazo.cjthesmoothdjplayer.databinding.MusicDetailBinding;
import com.lorrazo.cjthesmoothdjplayer.databinding.PlayerBinding;
import com.lorrazo.cjthesmoothdjplayer.databinding.SongItemBinding;
import com.lorrazo.cjthesmoothdjplayer.databinding.SongListBinding;

/**
 * Maps each of the app's layouts to its binding class, and each layout's root tag to the layout;
 * DataBindingUtil creates it by this name.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // The binding class is chosen by the layout id alone; an id not listed here drops to the
        // null below.
        switch (layoutId) {
            case R.layout.song_list:
                return new SongListBinding(bindingComponent, view);
            case R.layout.song_item:
                return new SongItemBinding(bindingComponent, view);
            case R.layout.current_song:
                return new CurrentSongBinding(bindingComponent, view);
            case R.layout.layout_current_song_footer:
                return new PlayerBinding(bindingComponent, view);
            case R.layout.activity_music_detail:
                return new CurrentSongDetailBinding(bindingComponent, view);
            case R.layout.layout_current_song_header:
                return new MusicDetailBinding(bindingComponent, view);
            case R.layout.layout_current_song_detail_footer:
                return new DetailControlsBinding(bindingComponent, view);
        }
        return null;
    }

    /**
     * None of the layouts has a merge root, so no binding spans several views.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Checked first because a switch on a null String throws NullPointerException.
        if (tag == null) {
            return 0;
        }
        // Tags take the form layout/<name>_0; for example layout/song_item_0 gives
        // R.layout.song_item, which getDataBinder then builds as SongItemBinding.
        switch (tag) {
            case "layout/song_list_0":
                return R.layout.song_list;
            case "layout/song_item_0":
                return R.layout.song_item;
            case "layout/current_song_0":
                return R.layout.current_song;
            case "layout/layout_current_song_footer_0":
                return R.layout.layout_current_song_footer;
            case "layout/activity_music_detail_0":
                return R.layout.activity_music_detail;
            case "layout/layout_current_song_header_0":
                return R.layout.layout_current_song_header;
            case "layout/layout_current_song_detail_footer_0":
                return R.layout.layout_current_song_detail_footer;
        }
        // 0 is returned for any tag that matches none of the cases.
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Only ids 0 and 1 from BR are known here; any other id yields null.
        switch (id) {
            case BR._all:
                return "_all";
            case BR.viewModel:
                return "viewModel";
        }
        return null;
    }
}
