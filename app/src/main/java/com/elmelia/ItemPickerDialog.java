/*
 * Shows a dialog listing every available encoding by label and passes the chosen EncodingItem to
 * the callback.
 */
package com.elmelia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.jalnetor.commons.EncodingItem;
import com.jalnetor.commons.EncodingList;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.callbacks.Callback;

import java.util.List;

public class ItemPickerDialog {
	public static void showChooser(Context context, final Callback<EncodingItem> chooser) {
		// Kept final so the click handler can map the chosen index back to an entry; the labels
		// are built from this same list.
		final List<EncodingItem> encodings = EncodingList.getEncodings();

		String[] items = CommonHelpers.toArray(
				CommonHelpers.mapToList(encodings, Extractors.commonsLabel),
				String.class);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int choice) {
				// The dialog is dismissed before the callback runs.
				dialog.dismiss();

				EncodingItem encoding = encodings.get(choice);
				chooser.call(encoding);
			}
		});
		// Cancel only dismisses; the chooser is not called.
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int choice) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
}
