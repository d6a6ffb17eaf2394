/*
 * Dialog click handler that copies the text view's text into the first slot of the shared results
 * array, whichever button was pressed. It then dismisses the dialog.
 */
package com.elmelia.codecs;

import android.content.DialogInterface;
import android.widget.TextView;

import com.jalnetor.commons.utils.TextViewUtils;

class DialogResultListener implements DialogInterface.OnClickListener {
	private final String[] results;
	private final TextView view;

	DialogResultListener(String[] results, TextView view) {
		this.results = results;
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		results[0] = TextViewUtils.getText(view);
		dialog.dismiss();
	}
}
