package com.elmelia.dispositions;

import com.elmelia.crypto2.ValueListener;

/**
 * Forwards folder events to the view, which filters them by message key. The signature results
 * that ListCache stores come as its ValueListener event, with the message key.
 */
class FolderChangeHandler implements FolderSelectionListener, ValueListener {
	final SignatureDispositionsView view;

	FolderChangeHandler(SignatureDispositionsView view) {
		this.view = view;
	}

	@Override
	public void onFolderSelected(String key) {
		view.onFolderChanged(key);
	}

	@Override
	public void onValue(String key) {
		view.onFolderChanged(key);
	}
}
