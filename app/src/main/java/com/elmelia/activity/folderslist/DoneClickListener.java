/*
 * Done-button click handler wired in FoldersListActivity.initViews; each click calls the activity
 * presenter's submit().
 */
package com.elmelia.activity.folderslist;

import android.view.View;

class DoneClickListener implements View.OnClickListener{
	final FoldersListActivity activity;
	DoneClickListener(FoldersListActivity activity) {
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		activity.presenter.submit();
	}
}
