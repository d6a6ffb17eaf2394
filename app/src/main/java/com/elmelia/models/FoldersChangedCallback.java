/*
 * Callback that passes on a list of folder paths reported as changed.
 */
package com.elmelia.models;

import java.util.List;

public interface FoldersChangedCallback {
	void onFoldersChanged(List<String> paths);
}
