/*
 * Click listener that ignores the clicked view and calls delete on the group editor activity it
 * holds.
 */
package com.elmelia.activity.addressbook;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
	
	final GroupEditorActivity activity;
	
	DeleteClickListener(GroupEditorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.delete();
	}

}
