/*
 * Shows a "Last sync … ago." label over the message list, worked out from the last-updated date of
 * the shared SyncTimestamp service. A Handler loop rewrites the text every 20 seconds. The loop is
 * restarted whenever the label is attached to a window and stopped when it is detached. A
 * sync-change event also rewrites the text once. Whether the label is used at all is settled once
 * in the constructor; when it isn't, the view stays hidden and events are ignored.
 */
package com.elmelia.activity.messageslist.components;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CoreUtils;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.TimeUtils;
import com.elmelia.AccountUtils;
import com.elmelia.MdListFragment;
import com.elmelia.R;
import com.elmelia.SyncTimeListener;
import com.elmelia.SyncTimestamp;
import com.elmelia.activity.messageslist.MessagesListArgs;
import com.elmelia.helpers.AppHelper;
import com.elmelia.preferences.AccountPreferences;

import java.util.Date;

public class LastSyncTimeHeader extends ListFragmentBase {
	private TextView lastSyncView;
	private Handler handler;
	private SyncTimestamp syncTracker;
	private boolean showLastSync;
	private MessagesListArgs messageList;
	/**
	 * Each tick updates the text and then posts itself again, so the loop only ends when
	 * removeCallbacks drops it on detach.
	 */
	private final Runnable lastSyncUpdater = new Runnable() {
		@Override
		public void run() {
			updateLastSyncTime();
			scheduleLastSyncUpdate();
		}
	};

	public LastSyncTimeHeader(MdListFragment fragment, MessagesListArgs messageList) {
		super(fragment);
		this.messageList = messageList;
		syncTracker = ServiceLocator.get(SyncTimestamp.class);
		// Computed once and never reassigned, so later account or folder changes neither show nor
		// hide the label.
		showLastSync = hasAccountWithDrafts();

		lastSyncView = (TextView) CoreUtils.findFragmentView(fragment, R.id.last_sync_time);
		// The no-argument Handler binds to the constructing thread's Looper, so this constructor
		// must run on a thread that has one, such as the main thread.
		handler = new Handler();

		if (showLastSync) {
			updateLastSyncTime();
			scheduleLastSyncUpdate();
			lastSyncView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
					updateLastSyncTime();
					scheduleLastSyncUpdate();
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					handler.removeCallbacks(lastSyncUpdater);
				}
			});
		} else {
			lastSyncView.setVisibility(View.GONE);
		}

		subscribe();
	}

	private void subscribe() {
		options.subscribe(events, new SyncTimeListener() {
			@Override
			public void onSyncChanged() {
				runOnUi(new Runnable() {
					@Override
					public void run() {
						refreshLastSync();
					}
				});
			}
		});
	}

	/**
	 * True only when the list's path passes isSecondaryAccount and at least one listed account has
	 * a non-null draftsFolder. The loop stops at the first match, and an empty account list gives
	 * false.
	 */
	private boolean hasAccountWithDrafts() {
		boolean hasDrafts = false;

		if (isAccountSupported()) {
			Iterable<String> accounts = AccountUtils.getGmailAccounts();

			for (String account : accounts) {
				AccountPreferences preferences = AccountPreferences.get(account);
				if (preferences.draftsFolder != null) {
					hasDrafts = true;
					break;
				}
			}
		}

		return hasDrafts;
	}

	private boolean isAccountSupported() {
		return AppHelper.isSecondaryAccount(messageList.path);
	}

	private void updateLastSyncTime() {
		Date now = new Date();
		Date lastSync = syncTracker.getLastUpdated();
		if (lastSync != null) {
			lastSyncView.setVisibility(View.VISIBLE);
		} else {
			lastSyncView.setVisibility(View.GONE);
		}
		if (lastSync != null) {
			long ms = DateUtils.delta(now, lastSync);
			long s = DateUtils.millisecondsToSeconds(ms);
			String last = TimeUtils.formatDuration(s);
			lastSyncView.setText(String.format("Last sync %s ago.", last));
		}
	}

	// Refreshes the label every 20 seconds and reschedules itself.
	private void scheduleLastSyncUpdate() {
		long ms = DateUtils.secondsToMilliseconds(20L);
		// Clearing any pending tick first keeps at most one in the queue, since both the
		// constructor and the attach listener schedule one.
		handler.removeCallbacks(lastSyncUpdater);
		handler.postDelayed(lastSyncUpdater, ms);
	}

	protected void refreshLastSync() {
		if (showLastSync) {
			updateLastSyncTime();
		}
	}
}
