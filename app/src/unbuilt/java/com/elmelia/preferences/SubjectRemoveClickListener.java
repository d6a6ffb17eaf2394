/*
 * Click listener bound to one list position that asks SubjectListAdapter to remove the entry at
 * that fixed index when clicked.
 */
package com.elmelia.preferences;

import android.view.View;

class SubjectRemoveClickListener implements View.OnClickListener {
	final SubjectListAdapter adapter;
	private final int index;

	SubjectRemoveClickListener(SubjectListAdapter adapter, int index) {
		this.adapter = adapter;
		this.index = index;
	}

	public void onClick(View v) {
		adapter.removeAt(index);
	}
}
