/*
 * Submits the picked path when the done button is tapped, which may finish the picker.
 */
package com.elmelia.activity.folderslist;

import android.view.View;

class PathDoneClickListener implements View.OnClickListener {
	final FoldersListActivity activity;

	PathDoneClickListener(FoldersListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.presenter.submit();
	}
}
