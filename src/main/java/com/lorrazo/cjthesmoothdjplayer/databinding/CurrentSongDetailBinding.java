/*
 * Binds a MusicDetailViewModel to a song-detail screen made of an album-art image, a seek bar and
 * two included child bindings, a header and a controls block. Changes on the view model and its
 * observables arrive in onFieldChange, which only sets bits in mDirtyFlags. executeBindings later
 * takes and clears those bits under the lock, re-reads just the observables whose bits are set,
 * pushes the values to the views and then runs the child bindings. A user drag on the seek bar
 * flows the other way: progressCallback writes the value into the view model's progress, and
 * SeekBarListener passes the change to the view model's handler. Until setViewModel is called,
 * every read yields its default (null, 0, false or the padding_null dimension).
 */
package com.lorrazo.cjthesmoothdjplayer.databinding;

import android.databinding.InverseBindingListener;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.SeekBarBindingAdapter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SeekBar;

import com.lorrazo.cjthesmoothdjplayer.BR;
import com.lorrazo.cjthesmoothdjplayer.R;
import com.lorrazo.cjthesmoothdjplayer.musicdetail.viewmodel.MusicDetailViewModel;

public class CurrentSongDetailBinding extends android.databinding.ViewDataBinding  {

    /**
     * Describes the two included layouts, header and detail footer. Both sit inside the view at
     * binding index 0 and map to binding slots 3 and 4. The holder is sized for the five slots
     * that mapBindings fills below.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, new String[] {"layout_current_song_header", "layout_current_song_detail_footer"},
            new int[] {3, 4},
            new int[] {com.lorrazo.cjthesmoothdjplayer.R.layout.layout_current_song_header,
                com.lorrazo.cjthesmoothdjplayer.R.layout.layout_current_song_detail_footer});
        // Null because no view here needs a lookup by id alone.
        sViewsWithIds = null;
    }
    // views
    public final android.widget.ImageView albumArt;
    /**
     * Child binding taken from slot 4. executeBindings copies this binding's view model into it,
     * and the child's own pending work runs at the end of each pass.
     */
    public final com.lorrazo.cjthesmoothdjplayer.databinding.DetailControlsBinding controlsLayout;
    public final com.lorrazo.cjthesmoothdjplayer.databinding.MusicDetailBinding headerLayout;
    private final android.widget.RelativeLayout songLayout;
    private final android.widget.SeekBar seekBar;
    // variables
    private com.lorrazo.cjthesmoothdjplayer.musicdetail.viewmodel.MusicDetailViewModel viewModel;
    // listeners
    private SeekBarListener seekBarListener;
    private android.databinding.InverseBindingListener progressCallback;

    /**
     * Bits marking what must be re-read on the next executeBindings. The field starts with every
     * bit set, but the constructor's invalidateAll overwrites it with 0x80, the full-rebind bit,
     * which every mask in executeBindings includes.
     */
    private long mDirtyFlags = -1L;

    public CurrentSongDetailBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 7 is the number of local field ids this binding can observe, the ids 0 to 6 handled in
        // onFieldChange.
        super(bindingComponent, root, 7);
        // Inverse half of the two-way progress binding: it reads the bar's current progress and
        // writes it into viewModel.progress. When the view model or its progress field is null,
        // the value is dropped. The write fires progress's change, which marks bit 0x4 and
        // schedules a rebind of the bar.
        this.progressCallback = new InverseBindingListener() {
            @Override
            public void onChange() {
                // Inverse of viewModel.progressObservable.get()
                //         is viewModel.progressObservable.set(seekBar.getProgress())
                int progressObservablegetB = seekBar.getProgress();
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel.progressObservable
                ObservableInt progressObservablegetViewModel = null;
                // viewModel
                com.lorrazo.cjthesmoothdjplayer.musicdetail.viewmodel.MusicDetailViewModel viewModel_ = viewModel;
                // viewModel.progressObservable != null
                boolean progressObservableJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel_) != (null);
                if (viewModelJavaLangObjectNull) {
                    progressObservablegetViewModel = viewModel_.progress;

                    progressObservableJavaLangObjectNull = (progressObservablegetViewModel) != (null);
                    if (progressObservableJavaLangObjectNull) {
                        progressObservablegetViewModel.set(progressObservablegetB);
                    }
                }
            }
        };
        // Fills five slots: 0 root layout, 1 album art, 2 seek bar, 3 header include, 4 controls
        // include.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.albumArt = (android.widget.ImageView) bindings[1];
        // Clears the tag that was used to locate this view during mapBindings, so the view no
        // longer carries that marker.
        this.albumArt.setTag(null);
        this.controlsLayout = (com.lorrazo.cjthesmoothdjplayer.databinding.DetailControlsBinding) bindings[4];
        // Registers the child so its changes reach onFieldChange with local id 0 (controls) and
        // id 6 (header).
        setContainedBinding(this.controlsLayout);
        this.headerLayout = (com.lorrazo.cjthesmoothdjplayer.databinding.MusicDetailBinding) bindings[3];
        setContainedBinding(this.headerLayout);
        this.songLayout = (android.widget.RelativeLayout) bindings[0];
        this.songLayout.setTag(null);
        this.seekBar = (android.widget.SeekBar) bindings[2];
        this.seekBar.setTag(null);
        setRootTag(root);
        // This call must come after both child fields are assigned, since invalidateAll calls
        // invalidateAll on each child. It also schedules the first full bind.
        invalidateAll();
    }
    /**
     * Maps a local field id to its dirty bit: 0 controls 0x1, 1 cover 0x2, 2 progress 0x4, 3
     * viewModel 0x8, 4 artworkMissing 0x10, 5 max 0x20, 6 header 0x40. Unknown ids return false
     * and schedule nothing.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeControlsLayout((com.lorrazo.cjthesmoothdjplayer.databinding.DetailControlsBinding) object, fieldId);
            case 1 :
                return onChangeCoverObservable((ObservableField) object, fieldId);
            case 2 :
                return onChangeProgressObservable((ObservableInt) object, fieldId);
            case 3 :
                return onChangeViewModel((com.lorrazo.cjthesmoothdjplayer.musicdetail.viewmodel.MusicDetailViewModel) object, fieldId);
            case 4 :
                return onChangeArtworkMissing((ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeMaxObservable((ObservableInt) object, fieldId);
            case 6 :
                return onChangeHeaderLayout((com.lorrazo.cjthesmoothdjplayer.databinding.MusicDetailBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Each onChange method accepts only the _all field id: it sets its bit and returns true so a
     * rebind is requested. A change reported under any single property id returns false and marks
     * nothing.
     */
    private boolean onChangeControlsLayout(com.lorrazo.cjthesmoothdjplayer.databinding.DetailControlsBinding controlsLayout, int fieldId) {
        if (fieldId == com.lorrazo.cjthesmoothdjplayer.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCoverObservable(ObservableField<Drawable> CoverObservable, int fieldId) {
        if (fieldId == com.lorrazo.cjthesmoothdjplayer.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProgressObservable(ObservableInt ProgressObservable, int fieldId) {
        if (fieldId == com.lorrazo.cjthesmoothdjplayer.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel(com.lorrazo.cjthesmoothdjplayer.musicdetail.viewmodel.MusicDetailViewModel viewModel, int fieldId) {
        if (fieldId == com.lorrazo.cjthesmoothdjplayer.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeArtworkMissing(ObservableBoolean ArtworkMissing, int fieldId) {
        if (fieldId == com.lorrazo.cjthesmoothdjplayer.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMaxObservable(ObservableInt MaxObservable, int fieldId) {
        if (fieldId == com.lorrazo.cjthesmoothdjplayer.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHeaderLayout(com.lorrazo.cjthesmoothdjplayer.databinding.MusicDetailBinding headerLayout, int fieldId) {
        if (fieldId == com.lorrazo.cjthesmoothdjplayer.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshots and clears the bits under the same lock the onChange methods use. A change
        // arriving during this pass therefore sets a fresh bit and triggers another pass instead
        // of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // viewModel
        MusicDetailViewModel viewModel = this.viewModel;
        int maxget = 0;
        SeekBarListener viewModelSeekBarListener = null;
        int progressObservableget = 0;
        Drawable coverObservableget = null;
        float dimension = 0;

        // 0xbe covers every bit that needs a value read from the view model: 0x80 full rebind, 0x8
        // viewModel, and the four observable bits 0x2, 0x4, 0x10 and 0x20. The child-only bits 0x1
        // and 0x40 skip straight to executeBindingsOn. Example: if only progress changed,
        // dirtyFlags is 0x4; 0x4 & 0x8c is nonzero, but 0x8a, 0x98, 0xa8 and 0x88 all mask to 0,
        // so only setProgress runs.
        if ((dirtyFlags & 0xbeL) != 0) {
            if ((dirtyFlags & 0x8aL) != 0) {
                // viewModel.coverObservable
                ObservableField<Drawable> coverObservable = null;
                if (viewModel != null) {
                    coverObservable = viewModel.bigArtwork;
                }
                // Moves the id-1 listener to the current cover observable. With a null view model
                // this passes null and drops the id-1 registration, so an old view model's artwork
                // no longer triggers rebinds.
                updateRegistration(1, coverObservable);
                if (coverObservable != null) {
                    // viewModel.coverObservable.get()
                    coverObservableget = coverObservable.get();
                }
            }
            if ((dirtyFlags & 0x8cL) != 0) {
                // viewModel.progressObservable
                ObservableInt progressObservable = null;
                if (viewModel != null) {
                    progressObservable = viewModel.progress;
                }
                updateRegistration(2, progressObservable);
                if (progressObservable != null) {
                    // viewModel.progressObservable.get()
                    progressObservableget = progressObservable.get();
                }
            }
            if ((dirtyFlags & 0x98L) != 0) {
                // viewModel.artworkMissing
                ObservableBoolean artworkMissing = null;
                if (viewModel != null) {
                    artworkMissing = viewModel.artworkMissing;
                }
                updateRegistration(4, artworkMissing);
                boolean artworkMissingget = false;
                if (artworkMissing != null) {
                    // viewModel.artworkMissing.get()
                    artworkMissingget = artworkMissing.get();
                }
                if((dirtyFlags & 0x98L) != 0) {
                    if(artworkMissingget) {
                        // 0x200 records the padded branch and 0x100 the zero-padding branch of the
                        // choice made below.
                        dirtyFlags |= 0x200L;
                    }
                    else {
                        dirtyFlags |= 0x100L;
                    }
                }
                // viewModel.artworkMissing.get() ? @dimen/big_image_padding_normal : @dimen/padding_null
                dimension = ((artworkMissingget) ? (albumArt.getResources().getDimension(R.dimen.big_image_padding_normal)) : (albumArt.getResources().getDimension(R.dimen.padding_null)));
            }
            if ((dirtyFlags & 0xa8L) != 0) {
                // viewModel.maxObservable
                ObservableInt maxObservable = null;
                if (viewModel != null) {
                    maxObservable = viewModel.duration;
                }
                updateRegistration(5, maxObservable);
                if (maxObservable != null) {
                    // viewModel.maxObservable.get()
                    maxget = maxObservable.get();
                }
            }
            // Builds the progress listener only for a non-null view model. A single
            // SeekBarListener is created lazily and then re-pointed at each new view model, rather
            // than allocated on every pass.
            if ((dirtyFlags & 0x88L) != 0 && viewModel != null) {
                if(seekBarListener == null) {
                    seekBarListener = new SeekBarListener();
                }
                viewModelSeekBarListener = seekBarListener.withViewModel(viewModel);
            }
        }
        // All view writes come after all reads and use the locals computed above. When a bit is
        // clear, the matching setter is skipped and the view keeps its previous value.
        if ((dirtyFlags & 0x98L) != 0) {
            android.databinding.adapters.ViewBindingAdapter.setPadding(this.albumArt, dimension);
        }
        if ((dirtyFlags & 0x8aL) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.albumArt, coverObservableget);
        }
        if ((dirtyFlags & 0x88L) != 0) {
            // Pushes the same view model into both children. Their resulting dirty state is
            // flushed by the executeBindingsOn calls at the end.
            this.controlsLayout.setViewModel(viewModel);
            this.headerLayout.setViewModel(viewModel);
            // Reattaches the listeners only on a full rebind or a new view model.
            // viewModelSeekBarListener is null when viewModel is null, while progressCallback
            // stays attached for the inverse write.
            SeekBarBindingAdapter.setOnSeekBarChangeListener(this.seekBar, (SeekBarBindingAdapter.OnStartTrackingTouch) null, (SeekBarBindingAdapter.OnStopTrackingTouch) null, viewModelSeekBarListener, progressCallback);
        }
        if ((dirtyFlags & 0x8cL) != 0) {
            // SeekBarBindingAdapter.setProgress skips the call when the bar already shows that
            // value, which ends the round trip started by progressCallback.
            SeekBarBindingAdapter.setProgress(this.seekBar, progressObservableget);
        }
        if ((dirtyFlags & 0xa8L) != 0) {
            this.seekBar.setMax(maxget);
        }
        // Children run last so they bind with the view model just pushed into them: header first,
        // then controls.
        executeBindingsOn(this.headerLayout);
        executeBindingsOn(this.controlsLayout);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if(mDirtyFlags != 0) {
                return true;
            }
        }
        if (headerLayout.hasPendingBindings()) {
            return true;
        }
        if (controlsLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.lorrazo.cjthesmoothdjplayer.musicdetail.viewmodel.MusicDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Registers the view model itself under id 3 before storing it, so its own _all notifications
     * mark bit 0x8. The rebind is only requested here and runs on the next scheduled pass, not
     * inside this call.
     */
    public void setViewModel(com.lorrazo.cjthesmoothdjplayer.musicdetail.viewmodel.MusicDetailViewModel viewModel) {
        updateRegistration(3, viewModel);
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x80L;
        }
        headerLayout.invalidateAll();
        controlsLayout.invalidateAll();
        requestRebind();
    }
    /**
     * Adapter from the seek bar's progress callback to the current view model. withViewModel
     * returns null for a null view model, so no listener gets installed in that case.
     */
    public static class SeekBarListener implements SeekBarBindingAdapter.OnProgressChanged {
        private MusicDetailViewModel value;
        public SeekBarListener withViewModel(MusicDetailViewModel value) {
            this.value = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
            // Forwards the bar, the new progress and the fromUser flag unchanged to the view
            // model.
            value.onProgressChanged(arg0, arg1, arg2);
        }
    }
}
