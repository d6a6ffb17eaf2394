/*
 * Shows how long ago the last sync happened, in a footer text view. The constructor decides once
 * whether to show it: only when the folder passes isCommonAccount and some account has a drafts
 * folder. It then either starts a self-rescheduling tick or hides the view. Sync-change events,
 * subscribed on the shared prefs bus, post a refresh that updates the text only while showSyncTime
 * is set.
 */
package com.elmelia.activity.messageslist.listfooters;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.DurationUtils;
import com.elmelia.Accounts;
import com.elmelia.MdActionBarActivity;
import com.elmelia.R;
import com.elmelia.SyncStatus;
import com.elmelia.activity.messageslist.MessagesListModel;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.preferences.AccountPreferences;

import java.util.Date;
import java.util.List;

public class SyncTimeFooter extends ViewHostBase {
	private MessagesListModel listModel;
	private boolean showSyncTime;
	private Handler handler;
	private SyncStatus syncStatus;
	private TextView lastSyncView;

	public SyncTimeFooter(MdActionBarActivity activity, MessagesListModel listModel) {
		super(activity);
		this.listModel = listModel;

		syncStatus = ServiceLocator.get(SyncStatus.class);

		showSyncTime = false;
		// showSyncTime is fixed here and never changes afterwards.
		if (hasAccountWithDrafts()) {
			showSyncTime = true;
		}

		lastSyncView = (TextView) CollectionUtils.findView(activity, R.id.last_sync_time);
		// A no-argument Handler binds to the constructing thread's looper, so ticks run on that
		// thread.
		handler = new Handler();

		if (showSyncTime) {
			updateLastSyncTime();
			scheduleSyncTimeUpdate();
		} else {
			lastSyncView.setVisibility(View.GONE);
		}

		subscribe();
	}

	private void subscribe() {
		prefs.subscribe(events, new SyncRefreshListener(this));
	}

	private boolean hasAccountWithDrafts() {
		if (!isSupportedAccount()) {
			return false;
		}

		List<String> accountNames = Accounts.getEmails();
		// The first account with a non-null drafts folder is enough; an empty account list gives
		// false.
		for (String accountName : accountNames) {
			AccountPreferences a = AccountPreferences.getByEmail(accountName);
			if (a.draftsFolder == null) {
				continue;
			}
			return true;
		}
		return false;
	}

	private boolean isSupportedAccount() {
		return CommonHelper.isCommonAccount(listModel.folderName);
	}

	protected void refresh() {
		if (showSyncTime) {
			updateLastSyncTime();
		}
	}

	final void updateLastSyncTime() {
		Date utcNow = new Date();
		Date utcSyncTime = syncStatus.getLastSyncTime();

		// A null sync time hides the view and leaves the old text in place.
		if (utcSyncTime != null) {
			lastSyncView.setVisibility(View.VISIBLE);
		} else {
			lastSyncView.setVisibility(View.GONE);
		}

		if (utcSyncTime != null) {
			// Gap between now and the sync time, in seconds; for example, 90000 ms becomes 90
			// before formatting.
			long d = DateUtils.millisecondsToSeconds(DateUtils.delta(utcNow, utcSyncTime));
			String lastSyncDuration = DurationUtils.format(d);
			lastSyncView.setText(String.format("Last sync %s ago.",
					lastSyncDuration));
		}
	}

	/**
	 * Each tick schedules the next one, so updates repeat every 20 seconds until the host screen
	 * is finishing or gone.
	 */
	final void scheduleSyncTimeUpdate() {
		if (!host.isActivityDestroyed()) {
			handler.postDelayed(new SyncTickRunnable(this), DateUtils.secondsToMilliseconds(20L));
		}
	}
}
