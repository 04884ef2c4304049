/*
 * Binds the player bar to a MusicBrowserViewModel. It shows the title and artist text, album art
 * from viewModel.artwork and a play/pause image from playIcon, and it shows or hides the root
 * layout based on viewModel.playing. Six observed objects each own a bit in mDirtyFlags and a
 * listener slot. Their change callbacks set the bit and request a rebind, and executeBindings
 * rereads only the fields whose masks contain a set bit. Title and artist edits are copied back by
 * the two inverse listeners. Tapping the root opens the music detail, and tapping the play/pause
 * image toggles playback, both through _internalCallbackOnClick.
 */
package com.lorrazo.cjthesmoothdjplayer.databinding;

import com.lorrazo.cjthesmoothdjplayer.BR;
import com.lorrazo.cjthesmoothdjplayer.R;

/**
 * Binds the player controls to the view model.
 */
public class PlayerBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {
	
	/**
	 * Writes edits in artistText back into viewModel.artist, which is the same field that
	 * executeBindings shows in artistText.
	 */
	private android.databinding.InverseBindingListener artistAttrChanged = new android.databinding.InverseBindingListener() {
		// Fires from the watcher attached on a full refresh. The set call notifies slot 2, which
		// sets 0x4 and rewrites artistText on the next pass.
		@Override
		public void onChange() {
			// Inverse of: viewModel.artistText
			String artistTextString = android.databinding.adapters.TextViewBindingAdapter.getTextString(artistText);
			// viewModel
			com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter.MusicBrowserViewModel viewModel = mViewModel;
			// viewModel.artistText != null
			boolean viewModelArtistTextJavaLangObjectNull = false;
			// viewModel.artistText
			android.databinding.ObservableField<java.lang.String> viewModelArtistText = null;
			
			viewModelArtistTextJavaLangObjectNull = ((viewModel) != (null)) ? (true) : (false);
			if (viewModelArtistTextJavaLangObjectNull) {
				viewModelArtistText = viewModel.artist;
				
				viewModelArtistTextJavaLangObjectNull = ((viewModelArtistText) != (null)) ? (true) : (false);
				if (viewModelArtistTextJavaLangObjectNull) {
					viewModelArtistText.set(artistTextString);
				}
			}
		}
	};
	/**
	 * Writes edits in titleText back into viewModel.title, matching the one-way binding on
	 * that view.
	 */
	private android.databinding.InverseBindingListener titleAttrChanged = new android.databinding.InverseBindingListener() {
		// The set call here notifies slot 0 and sets flag 0x1. No write happens while the view
		// model or the field is null.
		@Override
		public void onChange() {
			// Inverse of: viewModel.titleText
			String titleTextString = android.databinding.adapters.TextViewBindingAdapter.getTextString(titleText);
			// viewModel
			com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter.MusicBrowserViewModel viewModel = mViewModel;
			// viewModel.titleText != null
			boolean viewModelTitleTextJavaLangObjectNull = false;
			// viewModel.titleText
			android.databinding.ObservableField<java.lang.String> viewModelTitleText = null;
			
			viewModelTitleTextJavaLangObjectNull = ((viewModel) != (null)) ? (true) : (false);
			if (viewModelTitleTextJavaLangObjectNull) {
				viewModelTitleText = viewModel.title;
				
				viewModelTitleTextJavaLangObjectNull = ((viewModelTitleText) != (null)) ? (true) : (false);
				if (viewModelTitleTextJavaLangObjectNull) {
					viewModelTitleText.set(titleTextString);
				}
			}
		}
	};
	private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final android.util.SparseIntArray sViewsWithIds;
	static {
		// Slots 5 to 7 hold views with no expressions, found by layout id: the shadow, the song
		// layout and the inner linear layout.
		sViewsWithIds = new android.util.SparseIntArray();
		sViewsWithIds.put(R.id.drop_shadow, 5);
		sViewsWithIds.put(R.id.currentSongLayout, 6);
		sViewsWithIds.put(R.id.linearlayout, 7);
	}
	
	// views
	public final android.widget.TextView artistText;
	public final android.widget.LinearLayout currentSongLayout;
	public final android.widget.TextView titleText;
	public final android.view.View dropShadow;
	private final android.widget.ImageView albumArt;
	public final android.widget.LinearLayout linearLayout;
	private final android.widget.LinearLayout rootLayout;
	public final android.widget.ImageView playPauseButton;
	// variables
	private com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter.MusicBrowserViewModel mViewModel;
	// listeners
	private final android.view.View.OnClickListener mCallback9;
	private final android.view.View.OnClickListener mCallback8;

	/**
	 * Stays fully set until invalidateAll narrows it to the full-refresh bit 0x40.
	 */
	private long mDirtyFlags = -1L;
	
	public PlayerBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
		// The 6 observed objects are title (0), playIcon (1), artist (2), cover (3), the
		// view model (4) and isPlaying (5).
		super(bindingComponent, root, 6);
		// Slots 0 to 4 are the root layout, album art, title, artist and the play/pause image.
		final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
		this.artistText = (android.widget.TextView) bindings[3];
		this.artistText.setTag(null);
		this.currentSongLayout = (android.widget.LinearLayout) bindings[6];
		this.titleText = (android.widget.TextView) bindings[2];
		this.titleText.setTag(null);
		this.dropShadow = (android.view.View) bindings[5];
		this.linearLayout = (android.widget.LinearLayout) bindings[7];
		this.rootLayout = (android.widget.LinearLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.albumArt = (android.widget.ImageView) bindings[1];
		this.albumArt.setTag(null);
		this.playPauseButton = (android.widget.ImageView) bindings[4];
		this.playPauseButton.setTag(null);
		setRootTag(root);
		// listeners
		mCallback9 = new android.databinding.generated.callback.OnClickListener(this, 2);
		// _internalCallbackOnClick switches on the id passed here (1 for the root, 2 for the
		// play/pause image), not on the field names.
		mCallback8 = new android.databinding.generated.callback.OnClickListener(this, 1);
		invalidateAll();
	}
	
	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		// Snapshot and clear under the lock, so changes made during the pass schedule another one.
		synchronized(this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		// viewModel
		com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter.MusicBrowserViewModel viewModel = mViewModel;
		java.lang.String viewModelTitleTextGet = null;
		android.graphics.drawable.Drawable viewModelPlayIconGet = null;
		java.lang.String viewModelArtistTextGet = null;
		android.graphics.drawable.Drawable viewModelCoverGet = null;
		int viewModelIsPlayingViewVISIBLEViewGONE = 0;

		if ((dirtyFlags & 0x7fL) != 0) {
			// 0x51 is the full refresh (0x40), the view model (0x10) and the title (0x1). For
			// example, a title change sets only 0x1, so only the title is reread and rewritten.
			if ((dirtyFlags & 0x51L) != 0) {
				// viewModel.titleText
				android.databinding.ObservableField<java.lang.String> viewModelTitleText = null;
				if (viewModel != null) {
					viewModelTitleText = viewModel.title;
				}
				// Moves slot 0 to the current title field, or unregisters it when the view model
				// is null.
				updateRegistration(0, viewModelTitleText);

				if (viewModelTitleText != null) {
					viewModelTitleTextGet = viewModelTitleText.get();
				}
			}
			// 0x52 is 0x40, 0x10 and the play icon bit 0x2.
			if ((dirtyFlags & 0x52L) != 0) {
				// viewModel.playIcon
				android.databinding.ObservableField<android.graphics.drawable.Drawable> viewModelPlayIcon = null;
				if (viewModel != null) {
					viewModelPlayIcon = viewModel.playIcon;
				}
				updateRegistration(1, viewModelPlayIcon);

				if (viewModelPlayIcon != null) {
					viewModelPlayIconGet = viewModelPlayIcon.get();
				}
			}
			// 0x54 is 0x40, 0x10 and the artist bit 0x4.
			if ((dirtyFlags & 0x54L) != 0) {
				// viewModel.artistText
				android.databinding.ObservableField<java.lang.String> viewModelArtistText = null;
				if (viewModel != null) {
					viewModelArtistText = viewModel.artist;
				}
				updateRegistration(2, viewModelArtistText);

				if (viewModelArtistText != null) {
					viewModelArtistTextGet = viewModelArtistText.get();
				}
			}
			// 0x58 is 0x40, 0x10 and the artwork bit 0x8. The field read is viewModel.artwork.
			if ((dirtyFlags & 0x58L) != 0) {
				// viewModel.cover
				android.databinding.ObservableField<android.graphics.drawable.Drawable> viewModelCover = null;
				if (viewModel != null) {
					viewModelCover = viewModel.artwork;
				}
				updateRegistration(3, viewModelCover);

				if (viewModelCover != null) {
					viewModelCoverGet = viewModelCover.get();
				}
			}
			// 0x70 is 0x40, 0x10 and the playing bit 0x20. For example, when playing turns false,
			// onChangeViewModelIsPlaying sets 0x20, this block reads false and the root layout
			// becomes GONE. A null view model or field also reads false.
			if ((dirtyFlags & 0x70L) != 0) {
				// viewModel.isPlaying
				android.databinding.ObservableBoolean viewModelIsPlaying = null;
				boolean viewModelIsPlayingGet = false;
				if (viewModel != null) {
					viewModelIsPlaying = viewModel.playing;
				}
				updateRegistration(5, viewModelIsPlaying);

				if (viewModelIsPlaying != null) {
					viewModelIsPlayingGet = viewModelIsPlaying.get();
				}
				if ((dirtyFlags & 0x70L) != 0) {
					if (viewModelIsPlayingGet) {
						dirtyFlags |= 0x100L;
					}
					else {
						dirtyFlags |= 0x80L;
					}
				}
				// read viewModel.isPlaying ? View.VISIBLE : View.GONE
				viewModelIsPlayingViewVISIBLEViewGONE = ((viewModelIsPlayingGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
			}
		}
		// 0x54 is artist (0x4), the view model and a full invalidate. It writes the artist into
		// the artistText view.
		if ((dirtyFlags & 0x54L) != 0) {
			android.databinding.adapters.TextViewBindingAdapter.setText(this.artistText, viewModelArtistTextGet);
		}
		// Full refresh only. The handlers read mViewModel when they run.
		if ((dirtyFlags & 0x40L) != 0) {
			android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(artistText, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, artistAttrChanged);
			android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(titleText, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, titleAttrChanged);
			this.rootLayout.setOnClickListener(mCallback8);
			this.playPauseButton.setOnClickListener(mCallback9);
		}
		if ((dirtyFlags & 0x51L) != 0) {
			android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelTitleTextGet);
		}
		// Hides the whole bar, including the text, art and button, whenever playing is false.
		if ((dirtyFlags & 0x70L) != 0) {
			this.rootLayout.setVisibility(viewModelIsPlayingViewVISIBLEViewGONE);
		}
		if ((dirtyFlags & 0x58L) != 0) {
			android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.albumArt, viewModelCoverGet);
		}
		if ((dirtyFlags & 0x52L) != 0) {
			android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.playPauseButton, viewModelPlayIconGet);
		}
	}
	
	public void invalidateAll() {
		synchronized(this) {
			// Replaces the flags with 0x40, which every mask contains, so the next pass refreshes
			// everything.
			mDirtyFlags = 0x40L;
		}
		requestRebind();
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		boolean variableSet = true;
		switch (variableId)	{
			case BR.viewModel :
				setViewModel((com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter.MusicBrowserViewModel) variable);
				break;
			default :
				variableSet = false;
		}
		return variableSet;
	}

	public void setViewModel(com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter.MusicBrowserViewModel viewModel) {
		// Slot 4 listens to the view model itself.
		updateRegistration(4, viewModel);
		this.mViewModel = viewModel;
		synchronized(this) {
			// 0x10 is in every field mask, so a new view model rereads all five fields.
			mDirtyFlags |= 0x10L;
		}
		notifyPropertyChanged(BR.viewModel);
		super.requestRebind();
	}
	
	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// Slot numbers match the updateRegistration calls. An unknown slot returns false.
		switch (localFieldId) {
		case 0 :
			return onChangeViewModelTitleText((android.databinding.ObservableField<java.lang.String>) object, fieldId);
		case 1 :
			return onChangeViewModelPlayIcon((android.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
		case 2 :
			return onChangeViewModelArtistText((android.databinding.ObservableField<java.lang.String>) object, fieldId);
		case 3 :
			return onChangeViewModelCover((android.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
		case 4 :
			return onChangeViewModel((com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter.MusicBrowserViewModel) object, fieldId);
		case 5 :
			return onChangeViewModelIsPlaying((android.databinding.ObservableBoolean) object, fieldId);
		}
		return false;
	}
	private boolean onChangeViewModelArtistText(android.databinding.ObservableField<java.lang.String> viewModelArtistText, int fieldId) {
		// Field id 0 is what set reports on an ObservableField. Other ids mark nothing.
		if (fieldId == 0) {
			synchronized(this) {
				mDirtyFlags |= 0x4L;
			}
			return true;
		}
		return false;
	}
	private boolean onChangeViewModelPlayIcon(android.databinding.ObservableField<android.graphics.drawable.Drawable> viewModelPlayIcon, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				mDirtyFlags |= 0x2L;
			}
			return true;
		}
		return false;
	}
	private boolean onChangeViewModelTitleText(android.databinding.ObservableField<java.lang.String> viewModelTitleText, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				mDirtyFlags |= 0x1L;
			}
			return true;
		}
		return false;
	}
	private boolean onChangeViewModelCover(android.databinding.ObservableField<android.graphics.drawable.Drawable> viewModelCover, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				mDirtyFlags |= 0x8L;
			}
			return true;
		}
		return false;
	}
	private boolean onChangeViewModel(com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter.MusicBrowserViewModel viewModel, int fieldId) {
		// Only a whole-object change of the view model marks it dirty.
		if (fieldId == 0) {
			synchronized(this) {
				mDirtyFlags |= 0x10L;
			}
			return true;
		}
		return false;
	}
	private boolean onChangeViewModelIsPlaying(android.databinding.ObservableBoolean viewModelIsPlaying, int fieldId) {
		// ObservableBoolean also reports its changes with id 0.
		if (fieldId == 0) {
			synchronized(this) {
				mDirtyFlags |= 0x20L;
			}
			return true;
		}
		return false;
	}
	
	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			return this.mDirtyFlags != 0x0L;
		}
	}
	// Callback Methods
	@Override
	public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
		// Each case reads mViewModel at tap time, so a later setViewModel is used without
		// reattaching listeners.
		switch (sourceId) {

			// The play/pause image toggles playback. With no view model the tap does nothing.
			case 2: {
				com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter.MusicBrowserViewModel viewModel = mViewModel;
				boolean viewModelJavaLangObjectNull = false;

				viewModelJavaLangObjectNull = (viewModel) != (null);
				if (viewModelJavaLangObjectNull) {
					viewModel.togglePlayback();
				}
				break;
			}

			// Source id 1 is the root layout's listener, and it opens the music detail.
			case 1: {
				com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter.MusicBrowserViewModel viewModel = mViewModel;
				boolean viewModelJavaLangObjectNull = false;

				viewModelJavaLangObjectNull = (viewModel) != (null);
				if (viewModelJavaLangObjectNull) {
					viewModel.openMusicDetail();
				}
				break;
			}
		}
	}
	/* flag mapping
	    flag 0 (0x1L): viewModel.title
	    flag 1 (0x2L): viewModel.playIcon
	    flag 2 (0x4L): viewModel.artist
	    flag 3 (0x8L): viewModel.artwork
	    flag 4 (0x10L): viewModel
	    flag 5 (0x20L): viewModel.playing
	    flag 6 (0x40L): null
	    flag 7 (0x80L): viewModel.playing ? View.VISIBLE : View.GONE
	    flag 8 (0x100L): viewModel.playing ? View.VISIBLE : View.GONE
	flag mapping end*/
}
