/*
 * Asks for a file name in a dialog that the constructor builds and shows, with the given extension
 * set on a separate text view. The OK button is enabled only while the trimmed name is non-empty,
 * and NameTextWatcher rechecks this after each edit. The OK, cancel-button and cancel listeners
 * each hold this dialog as their owner. Subclasses implement onNameEntered and onCancelled.
 */
package com.jalnetor.commons.tasks;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnetor.IdResources;
import com.jalnetor.LayoutResources;
import com.jalnetor.StringResources;
import com.jalnetor.clouds.listeners.ProgressListener;
import com.jalnetor.commons.utils.CollectionUtils;

public abstract class TextInputDialog {

	private AlertDialog dialog;
	private ViewHolder views = new ViewHolder();
	private ProgressListener callback;

	/**
	 * Showing the dialog here means the constructor must run on the UI thread.
	 */
	public TextInputDialog(Context aContext, String aExt) {
		Context context = aContext;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(StringResources.file_name);
		View view = View.inflate(context, LayoutResources.ask_file_name, null);
		builder.setView(view);
		views.extText = (TextView) CollectionUtils.findView(view, IdResources.ext);
		views.extText.setText(aExt);
		views.nameEdit = (EditText) CollectionUtils.findView(view, IdResources.edit);
		views.nameEdit.addTextChangedListener(new NameTextWatcher(this));
		builder.setNegativeButton(android.R.string.cancel, new CancelClickListener(this));
		builder.setPositiveButton(android.R.string.ok, new TextInputOkListener(this));
		dialog = builder.create();
		dialog.setOnCancelListener(new TextInputCancelListener(this));
		dialog.show();
		// This runs after show() because AlertDialog.getButton returns null until the dialog is
		// shown; OK therefore starts disabled when the field is empty.
		updateOkButton();
	}

	protected abstract void onNameEntered(String aName);

	protected abstract void onCancelled();

	protected String getText() {
		// Leading and trailing whitespace is removed, so "  notes  " gives "notes".
		return views.nameEdit.getText().toString().trim();
	}

	public ProgressListener getCallback() {
		return callback;
	}

	public void dismiss() {
		dialog.dismiss();
	}

	final void updateOkButton() {
		Button btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

		String name = getText();
		// A name made only of spaces trims to empty and keeps OK disabled.
		if (CollectionUtils.isNullOrEmpty(name))
			btn.setEnabled(false);
		else
			btn.setEnabled(true);
	}
}
