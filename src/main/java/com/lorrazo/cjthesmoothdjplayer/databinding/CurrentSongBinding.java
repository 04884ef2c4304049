/*
 * Shows the current song's title in a card bound to a SongLoaderViewModel, and a tap on the card
 * calls loadSongs. setViewModel and the change callbacks set bits in mDirtyFlags and request a
 * rebind. executeBindings then takes and clears those bits and refreshes only the parts they
 * cover. The title is bound both ways: it is written into titleText, and edits are copied back by
 * titleAttrChanged.
 */
package com.lorrazo.cjthesmoothdjplayer.databinding;

import com.lorrazo.cjthesmoothdjplayer.BR;
import com.lorrazo.cjthesmoothdjplayer.R;

/**
 * Binds the current song loaded by the song loader
 */
public class CurrentSongBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {
	
	/**
	 * Copies edits in titleText back into viewModel.title once the watcher from executeBindings
	 * fires. Nothing is written while the view model or its title field is null. The set call
	 * notifies slot 1, which sets flag 0x2 and schedules the view to be rewritten.
	 */
	private android.databinding.InverseBindingListener titleAttrChanged = new android.databinding.InverseBindingListener() {
		@Override
		public void onChange() {
			// Inverse of: viewModel.title
			String titleValue = android.databinding.adapters.TextViewBindingAdapter.getTextString(titleText);
			// viewModel
			com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter.SongLoaderViewModel viewModel = mViewModel;
			// viewModel.title != null
			boolean viewModelTitleJavaLangObjectNull = false;
			// viewModel.title
			android.databinding.ObservableField<java.lang.String> viewModelTitle = null;
			
			viewModelTitleJavaLangObjectNull = ((viewModel) != (null)) ? (true) : (false);
			if (viewModelTitleJavaLangObjectNull) {
				viewModelTitle = viewModel.title;
				
				viewModelTitleJavaLangObjectNull = ((viewModelTitle) != (null)) ? (true) : (false);
				if (viewModelTitleJavaLangObjectNull) {
					viewModelTitle.set(titleValue);
				}
			}
		}
	};
	private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final android.util.SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new android.util.SparseIntArray();
		sViewsWithIds.put(R.id.currentSongLayout, 2);
		sViewsWithIds.put(R.id.linearlayout, 3);
	}
	
	// views
	public final android.widget.LinearLayout currentSongLayout;
	private final android.support.v7.widget.CardView cardView;
	public final android.widget.TextView titleText;
	public final android.widget.LinearLayout linearLayout;
	// variables
	private com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter.SongLoaderViewModel mViewModel;
	// listeners
	private final android.view.View.OnClickListener mCallback1;

	/**
	 * Starts with every bit set, so the binding counts as pending before the constructor ends.
	 * invalidateAll then narrows it to the full-refresh bit 0x4.
	 */
	private long mDirtyFlags = -1L;
	
	public CurrentSongBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
		super(bindingComponent, root, 2);
		// Gets 4 views by slot: 0 is the root card, 1 the title, and 2 and 3 come from
		// sViewsWithIds.
		final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
		this.currentSongLayout = (android.widget.LinearLayout) bindings[2];
		this.titleText = (android.widget.TextView) bindings[1];
		this.titleText.setTag(null);
		this.linearLayout = (android.widget.LinearLayout) bindings[3];
		this.cardView = (android.support.v7.widget.CardView) bindings[0];
		this.cardView.setTag(null);
		setRootTag(root);
		// listeners
		mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
		invalidateAll();
	}
	
	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		// The flags are taken and cleared under the lock, so a change that arrives while views are
		// updating sets fresh bits and causes another pass.
		synchronized(this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		// viewModel
		com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter.SongLoaderViewModel viewModel = mViewModel;
		java.lang.String viewModelTitleGet = null;
		// viewModel.title
		android.databinding.ObservableField<java.lang.String> viewModelTitle = null;

		// 0x7 covers the view model (0x1), its title (0x2) and a full refresh (0x4). For example,
		// setViewModel sets only 0x1, so this block runs but the 0x4 block below does not.
		if ((dirtyFlags & 0x7L) != 0) {
			// With no view model, slot 1 is registered with null, which drops the listener on any
			// earlier title field.
			if (viewModel != null) {
				viewModelTitle = viewModel.title;
			}
			// Register
			updateRegistration(1, viewModelTitle);

			if (viewModelTitle != null) {
				viewModelTitleGet = viewModelTitle.get();
			}
		}
		if ((dirtyFlags & 0x7L) != 0) {
			android.databinding.adapters.TextViewBindingAdapter.setText(titleText, viewModelTitleGet);
		}
		// Runs on a full refresh only. The watcher and the click listener read mViewModel when
		// they fire, so they need no reattaching when the view model changes.
		if ((dirtyFlags & 0x4L) != 0) {
			android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(titleText, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, titleAttrChanged);
			this.cardView.setOnClickListener(mCallback1);
		}
	}
	
	public void invalidateAll() {
		synchronized(this) {
			// This replaces the flags rather than ORing them, because bit 0x4 is inside every mask
			// and alone refreshes everything.
			mDirtyFlags = 0x4L;
		}
		requestRebind();
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		boolean variableSet = true;
		switch (variableId)	{
			case BR.viewModel :
				setViewModel((com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter.SongLoaderViewModel) variable);
				break;
			default :
				variableSet = false;
		}
		return variableSet;
	}

	public void setViewModel(com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter.SongLoaderViewModel viewModel) {
		updateRegistration(0, viewModel);
		this.mViewModel = viewModel;
		synchronized(this) {
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(BR.viewModel);
		super.requestRebind();
	}
	
	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
		case 0 :
			return onChangeViewModel((com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter.SongLoaderViewModel) object, fieldId);
		case 1 :
			return onChangeViewModelTitle((android.databinding.ObservableField<java.lang.String>) object, fieldId);
		}
		return false;
	}
	private boolean onChangeViewModel(com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter.SongLoaderViewModel viewModel, int fieldId) {
		// Field id 0 means a whole-object change. A property-specific notification from the view
		// model returns false and marks nothing.
		if (fieldId == 0) {
			synchronized(this) {
				mDirtyFlags |= 0x1L;
			}
			return true;
		}
		return false;
	}
	private boolean onChangeViewModelTitle(android.databinding.ObservableField<java.lang.String> viewModelTitle, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				mDirtyFlags |= 0x2L;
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
		// mViewModel is read at tap time, so a view model set later is used. With none set, the
		// tap is ignored.
		com.lorrazo.cjthesmoothdjplayer.musicplayer.presenter.SongLoaderViewModel viewModel = mViewModel;
		boolean viewModelJavaLangObjectNull = false;

		viewModelJavaLangObjectNull = (viewModel) != (null);
		if (viewModelJavaLangObjectNull) {
			viewModel.loadSongs();
		}
	}
	/* flag mapping
	    flag 0 (0x1L): viewModel
	    flag 1 (0x2L): viewModel.title
	    flag 2 (0x4L): null
	flag mapping end*/
}
