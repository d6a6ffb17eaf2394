package com.elmelia.activity.messageslist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.elmelia.Strings;

/**
 * The dialog the list's diagnostics open to try dialogs on the current theme.
 */
public class TestDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setTitle(Strings.runTest())
				.setPositiveButton(android.R.string.ok, null).create();
	}
}
