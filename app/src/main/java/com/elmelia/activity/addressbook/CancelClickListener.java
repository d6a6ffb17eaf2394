/*
 * Keeps one GroupEditorActivity reference and ignores which view was clicked, so each click
 * produces exactly one onCancelClick call.
 */
package com.elmelia.activity.addressbook;

import android.view.View;

/**
 * Cancel button handler; delegates entirely to GroupEditorActivity.onCancelClick.
 */
class CancelClickListener implements View.OnClickListener {
	
	final GroupEditorActivity activity;
	
	CancelClickListener(GroupEditorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onCancelClick();
	}

}
