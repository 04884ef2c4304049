/*
 * Binds a MusicBrowserViewModel to a song-list screen made of a RecyclerView, a progress bar and
 * an included footer binding. The view model's loadingVisible flag decides which of the progress
 * bar and the list is shown, and its playing flag sets the list's bottom padding. onFieldChange
 * marks bits in mDirtyFlags. executeBindings later reads the marked observables, updates the
 * views, passes the view model to the footer and flushes the footer's pending work.
 */
package com.lorrazo.cjthesmoothdjplayer.databinding;

import android.databinding.ObservableBoolean;
import android.view.View;

import com.lorrazo.cjthesmoothdjplayer.BR;
import com.lorrazo.cjthesmoothdjplayer.R;
import com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter.MusicBrowserViewModel;

public class SongListBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The footer layout is included inside the root view at slot 3; the holder is sized for
        // all four binding slots.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, new String[] {"layout_current_song_footer"},
            new int[] {3},
            new int[] {com.lorrazo.cjthesmoothdjplayer.R.layout.layout_current_song_footer});
        sViewsWithIds = null;
    }
    // views
    public final android.support.v7.widget.RecyclerView songList;
    private final android.widget.RelativeLayout rootLayout;
    /**
     * Child binding for the included footer. It receives this binding's view model and is flushed
     * at the end of each pass.
     */
    private final com.lorrazo.cjthesmoothdjplayer.databinding.PlayerBinding footerLayout;
    private final android.widget.ProgressBar progressBar;
    // variables
    private com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter.MusicBrowserViewModel viewModel;

    /**
     * Overwritten in the constructor by invalidateAll with 0x8, the full-rebind bit.
     */
    private long mDirtyFlags = -1L;

    public SongListBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 3 local field ids: 0 playing, 1 view model, 2 loadingVisible.
        super(bindingComponent, root, 3);
        // Slots: 0 root layout, 1 song list, 2 progress bar, 3 footer include.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.footerLayout = (com.lorrazo.cjthesmoothdjplayer.databinding.PlayerBinding) bindings[3];
        setContainedBinding(this.footerLayout);
        this.progressBar = (android.widget.ProgressBar) bindings[2];
        this.progressBar.setTag(null);
        this.songList = (android.support.v7.widget.RecyclerView) bindings[1];
        this.songList.setTag(null);
        setRootTag(root);
        // Runs after footerLayout is assigned, because invalidateAll also invalidates the footer.
        invalidateAll();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeFooterShownObservable((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModel((com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter.MusicBrowserViewModel) object, fieldId);
            case 2 :
                return onChangeListShownObservable((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Only the _all id sets the bit and returns true; other property ids return false and change
     * nothing.
     */
    private boolean onChangeFooterShownObservable(ObservableBoolean FooterShownObservable, int fieldId) {
        if (fieldId == com.lorrazo.cjthesmoothdjplayer.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel(com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter.MusicBrowserViewModel viewModel, int fieldId) {
        if (fieldId == com.lorrazo.cjthesmoothdjplayer.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeListShownObservable(ObservableBoolean ListShownObservable, int fieldId) {
        if (fieldId == com.lorrazo.cjthesmoothdjplayer.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears pending bits under the lock, so any change arriving later starts a
        // fresh pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        float footerPadding = 0;
        MusicBrowserViewModel viewModel = this.viewModel;
        // visibility of the progress bar
        int listShownObservableget1 = 0;
        // visibility of the song list
        int songListVisibility = 0;

        // Each mask pairs the full-rebind bit 0x8 and the view-model bit 0x2 with one input:
        // padding 0xb adds the playing bit 0x1, and visibility 0xe adds the loadingVisible bit
        // 0x4. The footer's view model, mask 0xa, uses only 0x8 and 0x2.
        if((dirtyFlags & 0xfL) != 0) {
            if((dirtyFlags & 0xbL) != 0) {
                // viewModel.footerShownObservable
                ObservableBoolean footerShownObservable = null;
                if (viewModel != null) {
                    footerShownObservable = viewModel.playing;
                }
                // Moves the id-0 listener to the current playing flag; a null view model drops
                // that registration.
                updateRegistration(0, footerShownObservable);
                boolean footerShownObservableget = false;
                if (footerShownObservable != null) {
                    // read viewModel.footerShownObservable.get()
                    footerShownObservableget = footerShownObservable.get();
                }
                if((dirtyFlags & 0xbL) != 0) {
                    if(footerShownObservableget) {
                        dirtyFlags |= 0x20L;
                    }
                    else {
                        dirtyFlags |= 0x10L;
                    }
                }
                // read viewModel.footerShownObservable.get() ? @dimen/padding_normal : @dimen/padding_null
                footerPadding = ((footerShownObservableget) ? (songList.getResources().getDimension(R.dimen.padding_normal)) : (songList.getResources().getDimension(R.dimen.padding_null)));
            }

            if((dirtyFlags & 0xeL) != 0) {
                // viewModel.listShownObservable
                ObservableBoolean listShownObservable = null;
                if (viewModel != null) {
                    listShownObservable = viewModel.loadingVisible;
                }
                updateRegistration(2, listShownObservable);
                boolean listShownObservableget = false;
                if (listShownObservable != null) {
                    // read viewModel.listShownObservable.get()
                    listShownObservableget = listShownObservable.get();
                }
                if((dirtyFlags & 0xeL) != 0) {
                    if(listShownObservableget) {
                        // 0x80 and 0x200 record the loading branch, and 0x40 and 0x100 the
                        // not-loading branch.
                        dirtyFlags |= 0x80L | 0x200L;
                    }
                    else {
                        dirtyFlags |= 0x40L | 0x100L;
                    }
                }
                // read viewModel.listShownObservable.get() ? View.VISIBLE : View.GONE
                listShownObservableget1 = ((listShownObservableget) ? (0x0) : (0x8));
                // read viewModel.listShownObservable.get() ? View.GONE : View.VISIBLE
                songListVisibility = ((listShownObservableget) ? (0x8) : (0x0));
            }
        }
        if((dirtyFlags & 0xaL) != 0) {
            this.footerLayout.setViewModel(viewModel);
        }
        if((dirtyFlags & 0xeL) != 0) {
            this.progressBar.setVisibility(listShownObservableget1);
            this.songList.setVisibility(songListVisibility);
        }
        if((dirtyFlags & 0xbL) != 0) {
            android.databinding.adapters.ViewBindingAdapter.setPaddingBottom(this.songList, footerPadding);
        }
        // Flushed after setViewModel above, so the footer binds with the current view model.
        executeBindingsOn(this.footerLayout);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if(mDirtyFlags != 0) {
                return true;
            }
        }
        if (footerLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter.MusicBrowserViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter.MusicBrowserViewModel viewModel) {
        // Registers the view model under id 1 so its _all notifications mark 0x2, then requests a
        // pass that re-reads both flags and updates the footer.
        updateRegistration(1, viewModel);
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        // Assignment drops any pending bits in favour of 0x8, which all three masks include.
        synchronized(this) {
            mDirtyFlags = 0x8L;
        }
        footerLayout.invalidateAll();
        requestRebind();
    }
}
