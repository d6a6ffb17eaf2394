/*
 * Hides the percentage and count text of a ProgressDialog once the dialog is shown. From API level
 * HONEYCOMB onward the two number formats are set to null. On older versions the private
 * mProgressPercent and mProgressNumber views are read through ReflectionUtils and set to GONE.
 * Setting the listener replaces any OnShowListener the dialog already had.
 */
package com.jalnetor.commons.utils;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;

public class ProgressDialogUtils {
	public static void hideProgressDetails(final ProgressDialog dialog) {
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					dialog.setProgressPercentFormat(null);
					dialog.setProgressNumberFormat(null);
				} else {
					View mProgressPercent = (View) ReflectionUtils
							.getFieldValue(ProgressDialog.class, dialog,
									"mProgressPercent");
					View mProgressNumber = (View) ReflectionUtils
							.getFieldValue(ProgressDialog.class, dialog,
									"mProgressNumber");
					mProgressPercent.setVisibility(View.GONE);
					mProgressNumber.setVisibility(View.GONE);
				}
			}
		});
	}
}
