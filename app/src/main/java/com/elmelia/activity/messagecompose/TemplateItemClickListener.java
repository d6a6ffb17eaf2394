/*
 * Applies the quick response the user picked from a template list dialog.
 */
package com.elmelia.activity.messagecompose;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.elmelia.templates.QuickResponse;

import java.util.List;

class TemplateItemClickListener implements AdapterView.OnItemClickListener {
	final MessageComposeActivity activity;

	TemplateItemClickListener(MessageComposeActivity activity,
			AlertDialog dialog, List templates) {
		this.activity = activity;
		this.dialog = dialog;
		this.templates = templates;
	}

	private final AlertDialog dialog;
	private final List templates;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The dialog is closed before the template is applied.
		dialog.dismiss();
		// position indexes templates, so the list must match the dialog's item order and hold only
		// QuickResponse objects. Otherwise the cast fails after the dialog is already gone.
		QuickResponse template = (QuickResponse) templates.get(position);
		activity.applyTemplate(template);
	}
}
