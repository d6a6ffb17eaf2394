/*
 * Holds one GroupEditorActivity reference and ignores the clicked view, so each click results in a
 * single onSaveClick call.
 */
package com.elmelia.activity.addressbook;

import android.view.View;

/**
 * Save button handler; delegates entirely to GroupEditorActivity.onSaveClick.
 */
class SaveClickListener implements View.OnClickListener {
	
	final GroupEditorActivity activity;
	
	SaveClickListener(GroupEditorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onSaveClick();
	}
}
