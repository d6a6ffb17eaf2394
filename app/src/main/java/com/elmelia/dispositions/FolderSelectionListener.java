/*
 * Called by SignatureCache with the key after each putSignatures.
 */
package com.elmelia.dispositions;

public interface FolderSelectionListener {
	void onFolderSelected(String folder);
}
