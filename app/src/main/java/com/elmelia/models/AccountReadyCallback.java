/*
 * Single-method callback that hands a FolderType to its implementer.
 */
package com.elmelia.models;

public interface AccountReadyCallback {
	void onAccountReady(FolderType folderType);
}
