package com.elmelia;

/**
 * Told that the folder the user looks at changed.
 */
public interface CurrentFolderChangedListener {
	void onChanged();
}
