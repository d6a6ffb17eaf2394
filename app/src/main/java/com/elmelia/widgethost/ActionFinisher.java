/*
 * A delete confirmation dialog tied to an activity: confirming runs the host's bulk action for the
 * account, paths and sync options, while dismissing does nothing more. In both cases the activity
 * is finished afterwards.
 */
package com.elmelia.widgethost;

import android.app.Activity;
import android.content.Context;

import com.elmelia.SyncPolicy;
import com.elmelia.activity.ConfirmDeleteDialog;

class ActionFinisher extends ConfirmDeleteDialog {

	private final Activity activity;
	private final String[] paths;
	private final String accountEmail;
	private final SyncPolicy options;
	final WidgetHostImpl host;

	ActionFinisher(WidgetHostImpl host, Context context, String accountEmail, String[] paths, SyncPolicy options,
			Activity activity) {
		super(context);
        this.host = host;

        this.accountEmail = accountEmail;
		this.paths = paths;
		this.options = options;
		this.activity = activity;
	}

	@Override
	protected void onConfirmed() {
		// The bulk action starts before finish, so it runs while the activity is still open.
		host.performBulkAction(accountEmail, paths, options);
		activity.finish();
	}

	@Override
	protected void onDismissed() {
		activity.finish();
	}
}
