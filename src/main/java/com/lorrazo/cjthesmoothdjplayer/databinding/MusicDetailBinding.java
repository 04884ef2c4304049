/*
 * Binds the music detail layout to a MusicDetailViewModel. The view model's artist and title
 * observable fields fill two TextViews, its artwork field fills an ImageView, and a click on the
 * root layout calls the view model's pause. Each observed object is registered under a local field
 * id (0 artist, 1 title, 2 artwork, 3 the view model), and a change to it sets that id's bit in
 * mDirtyFlags. executeBindings takes and clears the flags under the object's lock, then refreshes
 * only the views whose bits are set. Text edited in either view is written back to the matching
 * observable by the two inverse listeners.
 */
package com.lorrazo.cjthesmoothdjplayer.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrazo.cjthesmoothdjplayer.BR;
import com.lorrazo.cjthesmoothdjplayer.R;
import com.lorrazo.cjthesmoothdjplayer.musicdetail.viewmodel.MusicDetailViewModel;

public class MusicDetailBinding extends ViewDataBinding implements OnClickListener.Listener {

    public final TextView titleView;
    public final LinearLayout currentSongLayout;
    public final TextView artistView;
    public final LinearLayout linearLayout;
    /**
     * No included layouts. sViewsWithIds lists the views that have an id but no binding
     * expression, placed at array indices 4 and 5.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private final LinearLayout clickableLayout;
    private final ImageView albumArtView;
    private final View.OnClickListener mCallback;
    private MusicDetailViewModel viewModel;
    /**
     * Bit 1 is artist, 2 is title, 4 is artwork, 8 is the view model and 16 is a full rebind. The
     * all-ones start value is replaced by 16 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.currentSongLayout, 4);
        sViewsWithIds.put(R.id.linearlayout, 5);
    }

    public MusicDetailBinding(DataBindingComponent bindingComponent, View root) {
        // The 4 is the number of observable local field slots the base class tracks, ids 0 to 3.
        super(bindingComponent, root, 4);
        // mapBindings fills a 6-element array: views with binding expressions at 0 to 3, id-only
        // views at 4 and 5.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.titleView = (TextView) bindings[3];
        this.titleView.setTag((Object) null);
        this.currentSongLayout = (LinearLayout) bindings[4];
        this.artistView = (TextView) bindings[2];
        this.artistView.setTag((Object) null);
        this.linearLayout = (LinearLayout) bindings[5];
        this.clickableLayout = (LinearLayout) bindings[0];
        this.clickableLayout.setTag((Object) null);
        this.albumArtView = (ImageView) bindings[1];
        this.albumArtView.setTag((Object) null);
        this.setRootTag(root);
        // Callback id 1 routes clicks into _internalCallbackOnClick.
        this.mCallback = new OnClickListener(this, 1);
        // Sets the full-rebind bit, so the first executeBindings sets every view and attaches the
        // listeners.
        this.invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch(variableId) {
            case BR.viewModel:
                this.setViewModel((MusicDetailViewModel)variable);
                return true;
            default:
                return false;
        }
    }

    /**
     * The four handlers differ only in the bit they set. Each reacts only to fieldId 0, the
     * whole-value change notification; any other id returns false and marks nothing dirty.
     */
    private boolean onChangeViewModelArtist(ObservableField<String> ViewModelArtist, int fieldId) {
        if (fieldId != 0) {
            return false;
        } else {
            synchronized(this) {
                this.mDirtyFlags |= 1L;
            }

            return true;
        }
    }

    private boolean onChangeViewModelTitle(ObservableField<String> ViewModelTitle, int fieldId) {
        if (fieldId != 0) {
            return false;
        } else {
            synchronized(this) {
                this.mDirtyFlags |= 2L;
            }

            return true;
        }
    }

    private boolean onChangeViewModelAlbumArt(ObservableField<Drawable> ViewModelAlbumArt, int fieldId) {
        if (fieldId != 0) {
            return false;
        } else {
            synchronized(this) {
                this.mDirtyFlags |= 4L;
            }

            return true;
        }
    }

    private boolean onChangeViewModel(MusicDetailViewModel ViewModel, int fieldId) {
        if (fieldId != 0) {
            return false;
        } else {
            synchronized(this) {
                this.mDirtyFlags |= 8L;
            }

            return true;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            case 0:
                return this.onChangeViewModelArtist((ObservableField)object, fieldId);
            case 1:
                return this.onChangeViewModelTitle((ObservableField)object, fieldId);
            case 2:
                return this.onChangeViewModelAlbumArt((ObservableField)object, fieldId);
            case 3:
                return this.onChangeViewModel((MusicDetailViewModel)object, fieldId);
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        // The flags are copied and cleared under the lock, so a change that arrives during binding
        // sets fresh bits for another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        MusicDetailViewModel viewModel = this.viewModel;

        String viewModelArtistGet = null;
        String viewModelTitleGet = null;
        Drawable viewModelAlbumArtGet = null;

        // 31 is all five bits, so any dirty state reads the view model.
        if ((dirtyFlags & 31L) != 0L) {

            // 25 is 16|8|1: artist is re-read on a full rebind, a new view model or an artist
            // change. For example, setViewModel sets 8, and 8 & 25 is nonzero.
            if ((dirtyFlags & 25L) != 0L) {
                // read viewModel.artist
                ObservableField<String> viewModelArtist = viewModel != null ? viewModel.artist : null;
                // Moves the slot-0 listener to the current field, or drops it when the view model
                // or the field is null. In that case the Get value stays null and the view is
                // cleared.
                this.updateRegistration(0, viewModelArtist);
                if (viewModelArtist != null) {
                    viewModelArtistGet = viewModelArtist.get();
                }
            }
            // 26 is 16|8|2, the title bit plus the shared view-model and full-rebind bits.
            if ((dirtyFlags & 26L) != 0L) {
                // read viewModel.title
                ObservableField<String> viewModelTitle = null;
                if (viewModel != null) {
                    viewModelTitle = viewModel.title;
                }
                this.updateRegistration(1, viewModelTitle);
                if (viewModelTitle != null) {
                    viewModelTitleGet = viewModelTitle.get();
                }
            }
            // 28 is 16|8|4. The value comes from the view model's artwork field.
            if ((dirtyFlags & 28L) != 0L) {
                // read viewModel.albumArt
                ObservableField<Drawable> viewModelAlbumArt = null;
                if (viewModel != null) {
                    viewModelAlbumArt = viewModel.artwork;
                }
                this.updateRegistration(2, viewModelAlbumArt);
                if (viewModelAlbumArt != null) {
                    viewModelAlbumArtGet = viewModelAlbumArt.get();
                }
            }
        }
        if ((dirtyFlags & 26L) != 0L) {
            TextViewBindingAdapter.setText(this.titleView, viewModelTitleGet);
        }
        // Bit 16 is set only by invalidateAll, so the text watchers and click listener are
        // attached once rather than on every data change.
        if ((dirtyFlags & 16L) != 0L) {
            TextViewBindingAdapter.BeforeTextChanged beforeTextChanged = null;
            TextViewBindingAdapter.OnTextChanged onTextChanged = null;
            TextViewBindingAdapter.AfterTextChanged afterTextChanged = null;
            // Passing the inverse listener makes each text change in the view write back to the
            // view model.
            TextViewBindingAdapter.setTextWatcher(this.titleView, beforeTextChanged, onTextChanged, afterTextChanged, titleAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.artistView, beforeTextChanged, onTextChanged, afterTextChanged, artistAttrChanged);
            this.clickableLayout.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 25L) != 0L) {
            TextViewBindingAdapter.setText(this.artistView, viewModelArtistGet);
        }
        if ((dirtyFlags & 28L) != 0L) {
            ImageViewBindingAdapter.setImageDrawable(this.albumArtView, viewModelAlbumArtGet);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // sourceId is not checked because callback 1 is the only one created. A null view model
        // makes the click do nothing.
        final MusicDetailViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            viewModel.pause();
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, because bit 16 already satisfies every mask in
            // executeBindings.
            this.mDirtyFlags = 16L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public void setViewModel(MusicDetailViewModel ViewModel) {
        // Registers the new view model in slot 3, replacing the old one, so its change
        // notifications set bit 8.
        this.updateRegistration(3, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            this.mDirtyFlags |= 8L;
        }

        this.notifyPropertyChanged(BR.viewModel);
        // Bit 8 alone re-reads all three fields, since 8 is part of masks 25, 26 and 28.
        super.requestRebind();
    }

    private InverseBindingListener artistAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.artist: writes the edited text back
            final String artistGet = TextViewBindingAdapter.getTextString(artistView);
            final MusicDetailViewModel viewModel = MusicDetailBinding.this.viewModel;
            if (viewModel != null) {
                final ObservableField<String> artistObservable = viewModel.artist;
                if (artistObservable != null) {
                    artistObservable.set(artistGet);
                }
            }
        }
    };
    private InverseBindingListener titleAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.title: writes the edited text back
            final String titleGet = TextViewBindingAdapter.getTextString(titleView);
            final MusicDetailViewModel viewModel = MusicDetailBinding.this.viewModel;
            if (viewModel != null) {
                final ObservableField<String> titleObservable = viewModel.title;
                if (titleObservable != null) {
                    titleObservable.set(titleGet);
                }
            }
        }
    };
}
