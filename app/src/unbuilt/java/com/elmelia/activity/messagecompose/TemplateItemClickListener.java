/*
 * Click handler for a template list dialog: it closes the dialog and inserts the QuickResponse at
 * the clicked position into the activity's message.
 */
package com.elmelia.activity.messagecompose;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.elmelia.templates.QuickResponse;

import java.util.List;

class TemplateItemClickListener implements AdapterView.OnItemClickListener {
	final MessageComposeActivity owner;
	private final AlertDialog dialog;
	private final List templates;

	TemplateItemClickListener(MessageComposeActivity owner, AlertDialog dialog, List templates) {
		this.owner = owner;
		this.dialog = dialog;
		this.templates = templates;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The dialog is dismissed first; position indexes templates directly, so the list must
		// follow the same order as the dialog's items.
		dialog.dismiss();
		QuickResponse r = (QuickResponse) templates.get(position);
		owner.insertTemplate(r);
	}
}
