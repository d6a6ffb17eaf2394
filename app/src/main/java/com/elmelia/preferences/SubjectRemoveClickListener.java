/*
 * Removes the subject at a fixed list position when a row's remove control is clicked.
 */
package com.elmelia.preferences;

import android.view.View;

class SubjectRemoveClickListener implements android.view.View.OnClickListener {
	final SubjectListAdapter adapter;
	private final int position;

	SubjectRemoveClickListener(SubjectListAdapter __adapter, int position) {
		adapter = __adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.removeItem(position);
	}
}
