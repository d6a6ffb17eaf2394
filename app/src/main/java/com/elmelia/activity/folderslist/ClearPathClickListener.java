/*
 * Clear-button click handler wired in FoldersListActivity.initViews; each click calls the activity
 * presenter's clear().
 */
package com.elmelia.activity.folderslist;

import android.view.View;

class ClearPathClickListener implements View.OnClickListener{
	final FoldersListActivity activity;
	ClearPathClickListener(FoldersListActivity activity) {
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		activity.presenter.clear();
	}
}
