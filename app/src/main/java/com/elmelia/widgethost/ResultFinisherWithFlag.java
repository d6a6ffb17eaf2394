/*
 * A spam folder picker whose activity finishes once a result has been handled.
 */
package com.elmelia.widgethost;

import android.app.Activity;
import android.content.Intent;

import com.jalnetor.activity.ActivityCallback;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.foldersel.SpamFolderPicker;
import com.elmelia.models.MailboxOperations;

class ResultFinisherWithFlag extends SpamFolderPicker {

	final WidgetHostImpl host;
	private final Activity activity;

	/**
	 * The parameter named activity goes to SpamFolderPicker, while the field named activity stores
	 * activity2, the one that gets finished.
	 */
	ResultFinisherWithFlag(WidgetHostImpl host, ActivityCallback activity, String accountEmail, MailboxOperations operations,
			EventBus bus, Activity activity2) {
		super(activity, accountEmail, operations, bus);
        this.host = host;
        this.activity = activity2;
	}

	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
		// finish runs after the parent has handled the result.
		super.onResult(requestCode, resultCode, data);
		activity.finish();
	}
}
