/*
 * Clears the picked path and name when the clear button is tapped.
 */
package com.elmelia.activity.folderslist;

import android.view.View;

class PathClearClickListener implements View.OnClickListener {
	final FoldersListActivity activity;

	PathClearClickListener(FoldersListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.presenter.clear();
	}
}
