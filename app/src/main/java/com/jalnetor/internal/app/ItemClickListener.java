/*
 * Forwards a list row click to the owning AlertBuilder's clickListener as onClick(dialog,
 * position); the dialog is null if show has not run.
 */
package com.jalnetor.internal.app;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {

	final AlertBuilder owner;

	ItemClickListener(AlertBuilder owner) {
		this.owner = owner;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		owner.clickListener.onClick(owner.dialog, position);
	}
}
