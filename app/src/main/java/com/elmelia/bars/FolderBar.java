package com.elmelia.bars;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.activity.UiHost;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.elmelia.SyncError;
import com.elmelia.SyncErrors;

/**
 * Shows the sync error SyncErrors holds for one account, under the account's message list; hidden
 * while there is none. refresh reads it again (the list calls it when a sync error is set or
 * cleared).
 */
public class FolderBar {
	private String account;
	private SyncErrors syncErrors;
	private TextView bar;

	public FolderBar(Activity activity, UiHost host, int barsContainerId, String account) {
		this.account = account;
		syncErrors = ServiceLocator.get(SyncErrors.class);
		createBar(activity, host, barsContainerId);
	}

	public void refresh() {
		bar.setVisibility(View.GONE);
		SyncError error = syncErrors.getError(account);
		if (error != null) {
			bar.setVisibility(View.VISIBLE);
			bar.setText(error.exception != null ? ExceptionUtils2.describeException(error.exception) : error.message);
		}
	}

	private void createBar(Activity activity, UiHost host, int barsContainerId) {
		bar = new TextView(activity);
		LinearLayout barsContainer = (LinearLayout) host.findViewById(barsContainerId);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		barsContainer.addView(bar, params);
		barsContainer.invalidate();
	}
}
