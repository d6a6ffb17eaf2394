/*
 * A folder chooser whose activity finishes once a result arrives.
 */
package com.elmelia.widgethost;

import android.app.Activity;
import android.content.Intent;

import com.jalnetor.activity.ActivityCallback;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.foldersel.FolderChooser;
import com.elmelia.models.MailboxOperations;

class ResultFinisher extends FolderChooser {

	final WidgetHostImpl host;
	private final Activity activity3;

	ResultFinisher(WidgetHostImpl host, ActivityCallback activity2, String accountEmail, MailboxOperations operations,
			EventBus bus, Activity activity3) {
		super(activity2, accountEmail, operations, bus);
		this.host = host;
        this.activity3 = activity3;
	}

	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
		// The parent handles the result first; the activity is finished only after that returns.
		super.onResult(requestCode, resultCode, data);
		activity3.finish();
	}
}
