package com.elmelia.dispositions;

/**
 * Forwards folder events to the view, which filters them by message key.
 */
class FolderChangeHandler implements FolderSelectionListener {
	final SignatureDispositionsView view;

	FolderChangeHandler(SignatureDispositionsView view) {
		this.view = view;
	}

	@Override
	public void onFolderSelected(String key) {
		view.onFolderChanged(key);
	}
}
