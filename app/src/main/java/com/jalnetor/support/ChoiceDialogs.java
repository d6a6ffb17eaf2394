/*
 * Shows a single-choice dialog and hands the picked item back through the caller's one-element
 * selection array before running onChosen; cancel only dismisses.
 */
package com.jalnetor.support;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.jalnetor.commons.utils.ContextThemes;
import com.jalnetor.commons.utils.CommonHelpers;

import java.util.List;

public class ChoiceDialogs {

	private static Context unwrapContext(Context context) {
		return ContextThemes.createDialogContext(context);
	}

	public static <T> void showSingleChoice(Context context, String title, final List<T> items,
											List<CharSequence> labels, T selected, final Runnable onChosen,
											final T[] selection) {
		Context dlgContext = unwrapContext(context);

		AlertDialog.Builder b = new AlertDialog.Builder(dlgContext);
		b.setTitle(title);

		// Items and labels pair by position; if selected is not in items, indexOf gives -1 and no
		// row starts checked.
		int selectedPos = items.indexOf(selected);

		b.setSingleChoiceItems(CommonHelpers.toArray(labels, CharSequence.class), selectedPos,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Stored before onChosen runs so the callback can read it; cancelling
						// leaves selection unchanged.
						selection[0] = items
								.get(which);
						onChosen.run();
						dialog.dismiss();
					}
				});
		b.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		b.show();
	}
}
