/*
 * Binds a row of playback controls to a MusicDetailViewModel. The play/pause button shows
 * viewModel.playPauseIcon, and two text views show positionText and durationText. The previous,
 * play/pause and next buttons and the root layout call previous, togglePlayPause, next and pause.
 * Each observed object owns one bit of mDirtyFlags and one listener slot, and a change sets the
 * bit and requests a rebind. executeBindings rereads only the fields whose masks contain a set
 * bit, and edits to the two text views flow back through the inverse listeners. Listeners and
 * watchers are attached only on the full-refresh pass that invalidateAll starts.
 */
package com.lorrazo.cjthesmoothdjplayer.databinding;

import com.lorrazo.cjthesmoothdjplayer.BR;

/**
 * Binds the music detail controls to the view model
 */
public class DetailControlsBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {
	
	/**
	 * Copies edits in durationView back into viewModel.durationText. Nothing is copied while the
	 * view model or the field is null.
	 */
	private android.databinding.InverseBindingListener durationViewAttrChanged = new android.databinding.InverseBindingListener() {
		// Runs from the text watcher that executeBindings attaches to durationView on a full
		// refresh. The set call notifies slot 3, which sets flag 0x8, so the view is rewritten on
		// the next pass.
		@Override
		public void onChange() {
			// Inverse of: viewModel.durationText
			String durationViewString = android.databinding.adapters.TextViewBindingAdapter.getTextString(durationView);
			// viewModel
			com.lorrazo.cjthesmoothdjplayer.musicdetail.viewmodel.MusicDetailViewModel viewModel = mViewModel;
			// viewModel.durationText != null
			boolean viewModelDurationTextJavaLangObjectNull = false;
			// viewModel.durationText
			android.databinding.ObservableField<java.lang.String> viewModelDurationText = null;
			
			viewModelDurationTextJavaLangObjectNull = ((viewModel) != (null)) ? (true) : (false);
			if (viewModelDurationTextJavaLangObjectNull) {
				viewModelDurationText = viewModel.durationText;
				
				viewModelDurationTextJavaLangObjectNull = ((viewModelDurationText) != (null)) ? (true) : (false);
				if (viewModelDurationTextJavaLangObjectNull) {
					viewModelDurationText.set(durationViewString);
				}
			}
		}
	};
	/**
	 * Copies edits in positionView back into viewModel.positionText, with the same null checks
	 * as the duration.
	 */
	private android.databinding.InverseBindingListener positionViewAttrChanged = new android.databinding.InverseBindingListener() {
		// Runs from the watcher on positionView. Setting the field notifies slot 2 and sets flag
		// 0x4.
		@Override
		public void onChange() {
			// Inverse of: viewModel.positionText
			String positionViewString = android.databinding.adapters.TextViewBindingAdapter.getTextString(positionView);
			// viewModel
			com.lorrazo.cjthesmoothdjplayer.musicdetail.viewmodel.MusicDetailViewModel viewModel = mViewModel;
			// viewModel.positionText != null
			boolean viewModelPositionTextJavaLangObjectNull = false;
			// viewModel.positionText
			android.databinding.ObservableField<java.lang.String> viewModelPositionText = null;
			
			viewModelPositionTextJavaLangObjectNull = ((viewModel) != (null)) ? (true) : (false);
			if (viewModelPositionTextJavaLangObjectNull) {
				viewModelPositionText = viewModel.positionText;
				
				viewModelPositionTextJavaLangObjectNull = ((viewModelPositionText) != (null)) ? (true) : (false);
				if (viewModelPositionTextJavaLangObjectNull) {
					viewModelPositionText.set(positionViewString);
				}
			}
		}
	};
	private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * No view is looked up by layout id, so every one of the 6 slots from mapBindings is one of
	 * the bound views below.
	 */
	private static final android.util.SparseIntArray sViewsWithIds = null;
	// views
	public final android.widget.ImageButton previousButton;
	public final android.widget.ImageButton nextButton;
	private final android.widget.LinearLayout rootLayout;
	public final android.widget.ImageButton playPauseButton;
	public final android.widget.TextView durationView;
	public final android.widget.TextView positionView;
	// variables
	private com.lorrazo.cjthesmoothdjplayer.musicdetail.viewmodel.MusicDetailViewModel mViewModel;
	// listeners
	private final android.view.View.OnClickListener mCallback3;
	private final android.view.View.OnClickListener mCallback2;
	private final android.view.View.OnClickListener mCallback4;
	private final android.view.View.OnClickListener mCallback1;

	/**
	 * Starts fully set so the binding reads as pending until invalidateAll narrows it to 0x10.
	 */
	private long mDirtyFlags = -1L;
	
	public DetailControlsBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
		// There are 4 observable slots: 0 for the play/pause icon, 1 for the view model, 2 for the
		// position text and 3 for the duration text.
		super(bindingComponent, root, 4);
		// Slots: 0 is the root layout, 1 the position text, 2 the duration text, 3 previous, 4
		// play/pause and 5 next.
		final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
		this.previousButton = (android.widget.ImageButton) bindings[3];
		this.previousButton.setTag(null);
		this.nextButton = (android.widget.ImageButton) bindings[5];
		this.nextButton.setTag(null);
		this.rootLayout = (android.widget.LinearLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.playPauseButton = (android.widget.ImageButton) bindings[4];
		this.playPauseButton.setTag(null);
		this.durationView = (android.widget.TextView) bindings[2];
		this.durationView.setTag(null);
		this.positionView = (android.widget.TextView) bindings[1];
		this.positionView.setTag(null);
		setRootTag(root);
		// listeners
		mCallback3 = new android.databinding.generated.callback.OnClickListener(this, 3);
		// Each listener carries the source id that _internalCallbackOnClick switches on: 1 for
		// root, 2 for previous, 3 for play/pause and 4 for next.
		mCallback2 = new android.databinding.generated.callback.OnClickListener(this, 2);
		mCallback4 = new android.databinding.generated.callback.OnClickListener(this, 4);
		mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
		// The first pass needs flag 0x10 so the click listeners and text watchers get attached.
		invalidateAll();
	}
	
	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		// The flags are taken and cleared under the lock, so changes that arrive mid-pass set new
		// bits instead of being lost.
		synchronized(this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		// read viewModel
		com.lorrazo.cjthesmoothdjplayer.musicdetail.viewmodel.MusicDetailViewModel viewModel = mViewModel;
		android.graphics.drawable.Drawable viewModelPlayPauseIconGet = null;
		java.lang.String viewModelPositionTextGet = null;
		java.lang.String viewModelDurationTextGet = null;

		// 0x1f is every flag. When none is set, no field is read.
		if ((dirtyFlags & 0x1fL) != 0) {
			// 0x13 is the full refresh (0x10), the view model (0x2) and the icon (0x1). For
			// example, a new icon sets only 0x1, so only this read and the setImageDrawable call
			// below run. Position and duration keep their text.
			if ((dirtyFlags & 0x13L) != 0) {
				// read viewModel.playPauseIcon
				android.databinding.ObservableField<android.graphics.drawable.Drawable> viewModelPlayPauseIcon = null;
				if (viewModel != null) {
					viewModelPlayPauseIcon = viewModel.playPauseIcon;
				}
				// Moves slot 0 to the current icon field, or unregisters it when there is none.
				// This stops updates from the field of a replaced view model.
				updateRegistration(0, viewModelPlayPauseIcon);

				if (viewModelPlayPauseIcon != null) {
					// read viewModel.playPauseIcon.get()
					viewModelPlayPauseIconGet = viewModelPlayPauseIcon.get();
				}
			}
			// 0x16 is 0x10, 0x2 and the position bit 0x4.
			if ((dirtyFlags & 0x16L) != 0) {
				// read viewModel.positionText
				android.databinding.ObservableField<java.lang.String> viewModelPositionText = null;
				if (viewModel != null) {
					viewModelPositionText = viewModel.positionText;
				}
				// Same as slot 0: a null field unregisters slot 2.
				updateRegistration(2, viewModelPositionText);

				if (viewModelPositionText != null) {
					// read viewModel.positionText.get()
					viewModelPositionTextGet = viewModelPositionText.get();
				}
			}
			// 0x1a is 0x10, 0x2 and the duration bit 0x8.
			if ((dirtyFlags & 0x1aL) != 0) {
				// read viewModel.durationText
				android.databinding.ObservableField<java.lang.String> viewModelDurationText = null;
				if (viewModel != null) {
					viewModelDurationText = viewModel.durationText;
				}
				updateRegistration(3, viewModelDurationText);

				if (viewModelDurationText != null) {
					// read viewModel.durationText.get()
					viewModelDurationTextGet = viewModelDurationText.get();
				}
			}
		}
		// Full refresh only. The click handlers and watchers read mViewModel when they run, so a
		// new view model needs no reattaching.
		if ((dirtyFlags & 0x10L) != 0) {
			this.previousButton.setOnClickListener(mCallback2);
			this.nextButton.setOnClickListener(mCallback4);
			this.playPauseButton.setOnClickListener(mCallback3);
			this.rootLayout.setOnClickListener(mCallback1);
			android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(durationView, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, durationViewAttrChanged);
			android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(positionView, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, positionViewAttrChanged);
		}
		// A null view model or icon passes null, which clears the button image.
		if ((dirtyFlags & 0x13L) != 0) {
			android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.playPauseButton, viewModelPlayPauseIconGet);
		}
		if ((dirtyFlags & 0x1aL) != 0) {
			android.databinding.adapters.TextViewBindingAdapter.setText(this.durationView, viewModelDurationTextGet);
		}
		if ((dirtyFlags & 0x16L) != 0) {
			android.databinding.adapters.TextViewBindingAdapter.setText(this.positionView, viewModelPositionTextGet);
		}
	}
	
	public void invalidateAll() {
		synchronized(this) {
			// Replaces the flags with the single bit 0x10, which every mask in executeBindings
			// contains.
			mDirtyFlags = 0x10L;
		}
		requestRebind();
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		boolean variableSet = true;
		switch (variableId)	{
			case BR.viewModel :
				setViewModel((com.lorrazo.cjthesmoothdjplayer.musicdetail.viewmodel.MusicDetailViewModel) variable);
				break;
			default :
				variableSet = false;
		}
		return variableSet;
	}

	public void setViewModel(com.lorrazo.cjthesmoothdjplayer.musicdetail.viewmodel.MusicDetailViewModel viewModel) {
		// Slot 1 listens to the view model itself, so its whole-object changes reach
		// onChangeViewModel.
		updateRegistration(1, viewModel);
		this.mViewModel = viewModel;
		synchronized(this) {
			// Bit 0x2 is in all three field masks, so a new view model rereads the icon, position
			// and duration.
			mDirtyFlags |= 0x2L;
		}
		notifyPropertyChanged(BR.viewModel);
		super.requestRebind();
	}
	
	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// Slot numbers match the updateRegistration calls. An unknown slot returns false and
		// schedules nothing.
		switch (localFieldId) {
		case 0 :
			return onChangeViewModelPlayPauseIcon((android.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
		case 1 :
			return onChangeViewModel((com.lorrazo.cjthesmoothdjplayer.musicdetail.viewmodel.MusicDetailViewModel) object, fieldId);
		case 2 :
			return onChangeViewModelPositionText((android.databinding.ObservableField<java.lang.String>) object, fieldId);
		case 3 :
			return onChangeViewModelDurationText((android.databinding.ObservableField<java.lang.String>) object, fieldId);
		}
		return false;
	}
	private boolean onChangeViewModelPlayPauseIcon(android.databinding.ObservableField<android.graphics.drawable.Drawable> viewModelPlayPauseIcon, int fieldId) {
		// An ObservableField reports set with field id 0, so any other id is ignored.
		if (fieldId == 0) {
			synchronized(this) {
				mDirtyFlags |= 0x1L;
			}
			return true;
		}
		return false;
	}
	private boolean onChangeViewModel(com.lorrazo.cjthesmoothdjplayer.musicdetail.viewmodel.MusicDetailViewModel viewModel, int fieldId) {
		// Only a whole-object change (id 0) of the view model marks it dirty. Property-specific
		// ids return false.
		if (fieldId == 0) {
			synchronized(this) {
				mDirtyFlags |= 0x2L;
			}
			return true;
		}
		return false;
	}
	private boolean onChangeViewModelPositionText(android.databinding.ObservableField<java.lang.String> viewModelPositionText, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				mDirtyFlags |= 0x4L;
			}
			return true;
		}
		return false;
	}
	private boolean onChangeViewModelDurationText(android.databinding.ObservableField<java.lang.String> viewModelDurationText, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				mDirtyFlags |= 0x8L;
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
		// Each case rereads mViewModel and ignores the tap when it is null.
		switch (sourceId) {

			case 3: {
				com.lorrazo.cjthesmoothdjplayer.musicdetail.viewmodel.MusicDetailViewModel viewModel = mViewModel;
				boolean viewModelJavaLangObjectNull = false;

				viewModelJavaLangObjectNull = (viewModel) != (null);
				if (viewModelJavaLangObjectNull) {
					viewModel.togglePlayPause();
				}
				break;
			}

			case 4: {
				com.lorrazo.cjthesmoothdjplayer.musicdetail.viewmodel.MusicDetailViewModel viewModel = mViewModel;
				boolean viewModelJavaLangObjectNull = false;

				viewModelJavaLangObjectNull = (viewModel) != (null);
				if (viewModelJavaLangObjectNull) {
					viewModel.next();
				}
				break;
			}

			case 2: {
				com.lorrazo.cjthesmoothdjplayer.musicdetail.viewmodel.MusicDetailViewModel viewModel = mViewModel;
				boolean viewModelJavaLangObjectNull = false;

				viewModelJavaLangObjectNull = (viewModel) != (null);
				if (viewModelJavaLangObjectNull) {
					viewModel.previous();
				}
				break;
			}

			// Source id 1 is the listener on the root layout.
			case 1: {
				com.lorrazo.cjthesmoothdjplayer.musicdetail.viewmodel.MusicDetailViewModel viewModel = mViewModel;
				boolean viewModelJavaLangObjectNull = false;

				viewModelJavaLangObjectNull = (viewModel) != (null);
				if (viewModelJavaLangObjectNull) {
					viewModel.pause();
				}
				break;
			}
		}
	}
	/* flag mapping
	    flag 0 (0x1L): viewModel.playPauseIcon
	    flag 1 (0x2L): viewModel
	    flag 2 (0x4L): viewModel.positionText
	    flag 3 (0x8L): viewModel.durationText
	    flag 4 (0x10L): null
	flag mapping end*/
}
