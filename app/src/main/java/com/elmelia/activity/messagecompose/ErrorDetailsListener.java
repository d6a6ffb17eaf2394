/*
 * Opens the contact viewer for one stored error item when a view is clicked.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;

import com.elmelia.codecs.CommonHelper;
import com.elmelia.errors.ContactItem;
import com.elmelia.errors.ContactViewer;

class ErrorDetailsListener implements View.OnClickListener {
	final MessageComposeActivity activity;

	ErrorDetailsListener(MessageComposeActivity activity, ContactItem error) {
		this.activity = activity;
		this.error = error;
	}

	private final ContactItem error;

	@Override
	public void onClick(View v) {
		// The item is tagged with "M001" on every click before it is shown, so the viewer always
		// receives it already tagged.
		CommonHelper.tagError( error, "M001" );
		ContactViewer.show( activity.getActivityContext(), error );
	}
}
