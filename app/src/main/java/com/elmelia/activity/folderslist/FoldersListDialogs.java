/*
 * Wraps the dialogs and messages the folders screen shows around one MdActivity: text prompts,
 * delete-style confirmations, message and error display, a folder picker, and running work through
 * the activity's ui method. Callers pass Action or OnTextEntered callbacks, which run only when
 * the user confirms or presses the positive button.
 */
package com.elmelia.activity.folderslist;

import android.content.DialogInterface;
import android.text.InputType;

import com.jalnetor.activity.ActivityResultListener;
import com.jalnetor.commons.utils.DialogUtils;
import com.elmelia.ErrorMessages;
import com.elmelia.InputDialog;
import com.elmelia.Strings;
import com.elmelia.activity.ConfirmDeleteAction;
import com.elmelia.activity.MdActivity;

public class FoldersListDialogs {
	private MdActivity activity;

	public FoldersListDialogs(MdActivity activity) {
		this.activity = activity;
	}

	/**
	 * Builds a plain-text input dialog prefilled with the given text. Callers add their own
	 * listeners and then display it.
	 */
	private InputDialog createPrompt(String text) {
		final InputDialog dialog = new InputDialog(activity);
		dialog.setTitle(Strings.folderName());
		dialog.setText(text);
		dialog.setInputType(InputType.TYPE_CLASS_TEXT);
		dialog.setHint(Strings.promptHint());
		return dialog;
	}

	public void showDefaultMessage() {
		ErrorMessages.showMessage(Strings.defaultMessage());

	}

	/**
	 * confirmAction and confirmAlternate differ only in the title and message strings they pass.
	 */
	public void confirmAction(final Action action) {
		ConfirmDeleteAction confirm = new ConfirmDeleteAction(activity) {
			@Override
			protected void onConfirmed() {
				action.run();
			}
		};
		confirm.runWithConfirmation(Strings.confirmTitle(), Strings.confirmMessage());
	}

	public void showMessage(CharSequence message) {
		ErrorMessages.showMessage(message);
	}

	public void showErrorMessage(CharSequence message, Exception e) {
		ErrorMessages.showError(message, e);
	}

	public void showException(Exception e) {
		DialogUtils.showError(activity, e.getMessage());
	}

	public void runOnUi(Runnable action) {
		activity.ui(action);
	}

	/**
	 * Only the positive button is wired here, and it hands the dialog's current text to the
	 * callback.
	 */
	public void showPrompt(String text, final OnTextEntered callback) {
		final InputDialog dialog = createPrompt(text);
		dialog.setPositiveListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dlg, int which) {
				callback.onText(dialog.getText());
			}
		});
		dialog.display();
	}

	/**
	 * Picks a folder of the account in the folders screen; the listener gets the pick ("Path").
	 */
	public void pickFolder(String email, ActivityResultListener listener) {
		// Request code 19 goes both inside the intent and to startActivityForResult, and browsing
		// starts at the root path "/".
		activity.startActivityForResult(FoldersListActivity.createIntent(19, email, "/", null), 19, listener);
	}

	public void confirmAlternate(final Action action) {
		ConfirmDeleteAction confirm = new ConfirmDeleteAction(activity) {
			@Override
			protected void onConfirmed() {
				action.run();
			}
		};
		confirm.runWithConfirmation(Strings.confirmAlternateTitle(), Strings.confirmAlternateMessage());
	}
}
