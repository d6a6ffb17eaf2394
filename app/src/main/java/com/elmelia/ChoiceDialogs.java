package com.elmelia;

import android.app.AlertDialog;
import android.content.Context;

import com.jalnetor.commons.utils.CommonHelpers;

import java.util.ArrayList;

/**
 * A single-choice dialog over account addresses, labelled as AccountAddresses shows them (null is
 * "no account"); the current one is checked and a pick goes to the listener.
 */
public class ChoiceDialogs {
	public static void showChoiceDialog(Context context, ArrayList<String> addresses, String selected, EmailAddressListener listener) {
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setSingleChoiceItems(CommonHelpers.toArray(AccountAddresses.toDisplayNames(addresses), CharSequence.class),
				addresses.indexOf(selected), new PickerItemClickListener(listener, addresses));
		b.show();
	}
}
