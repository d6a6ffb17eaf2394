package com.elmelia.activity.folderslist;

/**
 * The folder data behind the list was updated; the list is built again.
 */
public interface UpdateListener {
	void onUpdate();
}
