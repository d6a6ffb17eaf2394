package com.elmelia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.jalnetor.commons.utils.CommonHelpers;

import java.util.List;

/**
 * A list of accounts to pick one from, the current one checked; the picked account goes to the
 * callback and the list closes.
 */
public class AccountChooser {
	public static void show(Context context, final List<String> accounts, String current, final EmailCallback callback) {
		CharSequence[] labels = CommonHelpers.<CharSequence> toArray(AccountUtils.getLabels(accounts), CharSequence.class);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setSingleChoiceItems(labels, accounts.indexOf(current), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				callback.onEvent(accounts.get(which));
			}
		});
		builder.show();
	}
}
