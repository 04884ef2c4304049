/*
 * Binds a SongLoaderViewModel to one song card holding album art, a title and an artist line.
 * Changes to the view model or to its title, subtitle and artwork observables arrive in
 * onFieldChange, which only sets a bit in mDirtyFlags. executeBindings takes those bits under the
 * lock, re-reads the matching observables and sets the views. The two text views are also bound
 * back, so edits to their text are written into the view model's title and subtitle by two inverse
 * listeners. A click on the card view calls loadSongs on whatever view model is set at that
 * moment.
 */
package com.lorrazo.cjthesmoothdjplayer.databinding;

import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lorrazo.cjthesmoothdjplayer.BR;
import com.lorrazo.cjthesmoothdjplayer.R;
import com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter.SongLoaderViewModel;

public class SongItemBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * These two views have no binding expressions but are exposed as fields. They are found by id
     * and placed in slots 4 and 5 of the bindings array.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.currentSongLayout, 4);
        sViewsWithIds.put(R.id.linearlayout, 5);
    }
    // views
    public final android.widget.TextView titleText;
    public final android.widget.LinearLayout currentSongLayout;
    public final android.widget.TextView artistText;
    public final android.widget.LinearLayout detailLayout;
    private final android.support.v7.widget.CardView cardView;
    private final android.widget.ImageView albumArt;
    // variables
    private com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter.SongLoaderViewModel viewModel;
    // listeners
    private android.databinding.InverseBindingListener titleTextandroidTextAttrChanged;
    private android.databinding.InverseBindingListener artistTextandroidTextAttrChanged;
    /**
     * Created once in the constructor and attached on the first full pass. It forwards clicks to
     * _internalCallbackOnClick.
     */
    private final View.OnClickListener clickListener;

    /**
     * Starts with all bits set, but invalidateAll in the constructor replaces that with 0x10, the
     * full-rebind bit that every mask below includes.
     */
    private long mDirtyFlags = -1L;

    public SongItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 4 is the count of local field ids, 0 to 3: title, artwork, view model and subtitle.
        super(bindingComponent, root, 4);
        // Inverse text binding for the title: on any text change it copies the view's text into
        // viewModel.title, and drops it when the view model or the field is null. Setting title
        // triggers bit 0x1 and a rebind, where TextViewBindingAdapter.setText leaves the view
        // alone if the text already matches, so the loop ends after one pass.
        this.titleTextandroidTextAttrChanged = new InverseBindingListener() {
            @Override
            public void onChange() {
                // Inverse of viewModel.titleName.get()
                //         is viewModel.titleName.set((java.lang.String) titleNamegetJavaLangt)
                java.lang.String titleNamegetJavaLangt = TextViewBindingAdapter.getTextString(titleText);
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel.titleName
                ObservableField<java.lang.String> titleNamegetViewModel = null;
                // viewModel
                com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter.SongLoaderViewModel viewModel_ = viewModel;
                // viewModel.titleName != null
                boolean titleNameJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel_) != (null);
                if (viewModelJavaLangObjectNull) {
                    titleNamegetViewModel = viewModel_.title;

                    titleNameJavaLangObjectNull = (titleNamegetViewModel) != (null);
                    if (titleNameJavaLangObjectNull) {
                        titleNamegetViewModel.set(((java.lang.String) titleNamegetJavaLangt));
                    }
                }
            }
        };
        // Same round trip for the artist line, writing the view's text into viewModel.subtitle.
        this.artistTextandroidTextAttrChanged = new InverseBindingListener() {
            @Override
            public void onChange() {
                // Inverse of viewModel.artistName.get()
                //         is viewModel.artistName.set((java.lang.String) artistNamegetJavaLangt)
                java.lang.String artistNamegetJavaLangt = TextViewBindingAdapter.getTextString(artistText);
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel.artistName
                ObservableField<java.lang.String> artistNamegetViewModel = null;
                // viewModel
                com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter.SongLoaderViewModel viewModel_ = viewModel;
                // viewModel.artistName != null
                boolean artistNameJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel_) != (null);
                if (viewModelJavaLangObjectNull) {
                    artistNamegetViewModel = viewModel_.subtitle;

                    artistNameJavaLangObjectNull = (artistNamegetViewModel) != (null);
                    if (artistNameJavaLangObjectNull) {
                        artistNamegetViewModel.set(((java.lang.String) artistNamegetJavaLangt));
                    }
                }
            }
        };
        // Six slots: 0 card, 1 album art, 2 artist text, 3 title text, and the two id-only layouts
        // at 4 and 5.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.titleText = (android.widget.TextView) bindings[3];
        this.titleText.setTag(null);
        this.currentSongLayout = (android.widget.LinearLayout) bindings[4];
        this.artistText = (android.widget.TextView) bindings[2];
        this.artistText.setTag(null);
        this.detailLayout = (android.widget.LinearLayout) bindings[5];
        this.cardView = (android.support.v7.widget.CardView) bindings[0];
        this.cardView.setTag(null);
        this.albumArt = (android.widget.ImageView) bindings[1];
        this.albumArt.setTag(null);
        setRootTag(root);
        // Wraps this binding as the click target; the 1 comes back as sourceId in
        // _internalCallbackOnClick.
        clickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTitleName((ObservableField) object, fieldId);
            case 1 :
                return onChangeAlbumArt((ObservableField) object, fieldId);
            case 2 :
                return onChangeViewModel((com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter.SongLoaderViewModel) object, fieldId);
            case 3 :
                return onChangeArtistName((ObservableField) object, fieldId);
        }
        return false;
    }
    /**
     * As with the other onChange methods, only the _all field id marks this bit and returns true.
     * A single-property notification returns false and nothing is rebound.
     */
    private boolean onChangeTitleName(ObservableField<java.lang.String> TitleName, int fieldId) {
        if (fieldId == com.lorrazo.cjthesmoothdjplayer.BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAlbumArt(ObservableField<android.graphics.drawable.Drawable> AlbumArt, int fieldId) {
        if (fieldId == com.lorrazo.cjthesmoothdjplayer.BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel(com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter.SongLoaderViewModel viewModel, int fieldId) {
        if (fieldId == com.lorrazo.cjthesmoothdjplayer.BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeArtistName(ObservableField<java.lang.String> ArtistName, int fieldId) {
        if (fieldId == com.lorrazo.cjthesmoothdjplayer.BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes and clears the bits under the lock shared with the onChange methods, so a change
        // during this pass sets new bits and causes another pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String titleNameget = null;
        java.lang.String artistNameget = null;
        android.graphics.drawable.Drawable albumArtget = null;
        // viewModel
        SongLoaderViewModel viewModel = this.viewModel;

        // Each field's mask combines the full-rebind bit 0x10, the view-model bit 0x4 and that
        // field's own bit: title 0x15, artwork 0x16, subtitle 0x1c. Example: a new artwork
        // Drawable sets 0x2; only 0x16 matches, so only the image is reloaded and both texts keep
        // their values.
        if ((dirtyFlags & 0x1fL) != 0) {
            if ((dirtyFlags & 0x15L) != 0) {
                ObservableField<java.lang.String> titleName = null;
                if (viewModel != null) {
                    // read viewModel.titleName
                    titleName = viewModel.title;
                }
                // Moves the id-0 listener to the current title field. Passing null, when no view
                // model is set, drops the old registration.
                updateRegistration(0, titleName);
                if (titleName != null) {
                    // read viewModel.titleName.get()
                    titleNameget = titleName.get();
                }
            }
            if ((dirtyFlags & 0x16L) != 0) {
                ObservableField<Drawable> albumArtObservable = null;
                if (viewModel != null) {
                    // read viewModel.albumArt
                    albumArtObservable = viewModel.artwork;
                }
                updateRegistration(1, albumArtObservable);
                if (albumArtObservable != null) {
                    // read viewModel.albumArt.get()
                    albumArtget = albumArtObservable.get();
                }
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                ObservableField<java.lang.String> artistName = null;
                if (viewModel != null) {
                    // read viewModel.artistName
                    artistName = viewModel.subtitle;
                }
                updateRegistration(3, artistName);
                if (artistName != null) {
                    // read viewModel.artistName.get()
                    artistNameget = artistName.get();
                }
            }
        }
        if ((dirtyFlags & 0x15L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, titleNameget);
        }
        // Runs only on the full-rebind bit, not on a view-model change. The watchers and the click
        // listener read this.viewModel when they fire, so they need attaching only once.
        if ((dirtyFlags & 0x10L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.titleText, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, titleTextandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.artistText, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, artistTextandroidTextAttrChanged);
            this.cardView.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            TextViewBindingAdapter.setText(this.artistText, artistNameget);
        }
        if ((dirtyFlags & 0x16L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.albumArt, albumArtget);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter.SongLoaderViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter.SongLoaderViewModel viewModel) {
        // Registers the view model under id 2 first, so its _all notifications set bit 0x4. The
        // views update on the next scheduled pass, not inside this call.
        updateRegistration(2, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        // Replaces all pending bits with 0x10 instead of ORing. Because 0x10 is in every mask, the
        // next pass rebinds every view and reattaches the watchers and the click listener.
        synchronized (this) {
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_01) {
        // localize variables for thread safety
        // viewModel
        com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter.SongLoaderViewModel viewModel = this.viewModel;

        boolean viewModelJavaLangObjectNull = false;

        viewModelJavaLangObjectNull = (viewModel) != (null);

        if (viewModelJavaLangObjectNull) {
            viewModel.loadSongs();
        }
    }
}
