package com.elmelia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/**
 * Lists the given accounts, with the current one checked, and passes the tapped one to the
 * listener. A null entry stands for no account and is shown with the none label. Cancel only
 * dismisses.
 */
public class AccountPickerDialog {
	public static void show(Context context, final List<String> accounts, String selected, final AccountPickedListener listener) {
		String[] labels = new String[accounts.size()];
		int checked = -1;
		for (int i = 0; i < labels.length; i++) {
			String account = accounts.get(i);
			labels[i] = account == null ? Strings.noneLabel() : account;
			if (account == null ? selected == null : account.equals(selected)) {
				checked = i;
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(Strings.chooseAccountTitle());
		builder.setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int choice) {
				dialog.dismiss();
				listener.onAccountPicked(accounts.get(choice));
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int choice) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
}
