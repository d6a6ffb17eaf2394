/*
 * Asks the user for a file name in an alert dialog that shows a fixed extension beside an edit
 * field. A text watcher re-runs updateOkButton after every edit, so OK is enabled only while the
 * trimmed name is non-empty. Pressing OK passes that trimmed name to onConfirm. Cancelling by
 * button or back key goes through the dialog's cancel listener to onCancelled. Closing it with
 * dismiss() fires neither callback.
 */
package com.jalnetor.commons.dialogs;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnetor.R;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pub.clouds.interfaces.OnProgressListener;

/**
 * Builds and shows the dialog in the constructor. Subclasses get the result through onConfirm or
 * onCancelled.
 */
public abstract class FileNameDialog {
	private AlertDialog dialog;
	private OnProgressListener progressListener;
	private com.jalnetor.commons.dialogs.FileNameDialog.Views views = new Views();

	protected abstract void onCancelled();

	protected abstract void onConfirm(String path);

	/**
	 * ext is only displayed next to the field; getName never appends it, so onConfirm receives the
	 * bare trimmed name.
	 */
	public FileNameDialog(final Context context, final String ext) {
		final Builder builder = new Builder(context);
		builder.setTitle(R.string.file_name);
		final View view = View.inflate(context, R.layout.ask_file_name, null);
		builder.setView(view);
		views.extensionView = (TextView) CommonHelpers.findView(view, R.id.ext);
		views.extensionView.setText(ext);
		views.editText = (EditText) CommonHelpers.findView(view, R.id.edit);
		views.editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(final Editable s) {
				// Runs after each edit, so typing only spaces keeps OK disabled and typing any
				// visible character enables it.
				updateOkButton();
			}

			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
			}

			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
			}
		});
		// cancel() rather than dismiss(), so the cancel listener and onCancelled run for this button
		// and the back key alike.
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				dialog.cancel();
			}
		});
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				// Receives the trimmed name, for example "report" for the input "  report ".
				onConfirm(getName());
			}
		});
		dialog = builder.create();
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(final DialogInterface dialog) {
				onCancelled();
			}
		});
		dialog.show();
		// Must come after show(), because AlertDialog creates its buttons only once shown and
		// getButton would return null before then; this also starts OK disabled for the empty
		// field.
		updateOkButton();
	}

	/**
	 * An all-whitespace entry counts as empty here because getName trims before the check.
	 */
	private void updateOkButton() {
		final Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		if (CommonHelpers.isNullOrEmptyString(getName()))
			ok.setEnabled(false);
		else
			ok.setEnabled(true);
	}

	protected String getName() {
		return views.editText.getText().toString().trim();
	}

	public OnProgressListener getProgressListener() {
		return progressListener;
	}

	public void dismiss() {
		dialog.dismiss();
	}

	/**
	 * Holds the child views looked up once in the constructor, so later reads need no further
	 * lookups.
	 */
	private static class Views {
		public EditText editText;
		public TextView extensionView;
	}
}
