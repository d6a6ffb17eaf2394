/*
 * Keeps a readable sync status for one email and account key and passes each new value to the
 * subclass through onStatusChanged. Evaluation always goes through the UI host: at construction,
 * on a progress message for this email, and when the refresh timer fires. After a successful sync
 * the text is relative to now, so evaluate schedules its own next refresh and replaces any pending
 * one.
 */
package com.elmelia;

import com.jalnetor.activity.UiHost;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.ui.RelativeTimeFormatter;
import com.jalnetor.ui.TimeSpan;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.AppHelper;
import com.elmelia.second.ProgressListener;
import com.elmelia.second.SyncRegistry;
import com.elmelia.second.SyncStatus;

import java.util.Date;
import java.util.TimerTask;

public abstract class LastSyncTimeVisualization {

	private String email;
	private String accountKey;
	private SyncRegistry syncStates;
	private EventBus2 eventHandler = new EventBus2();
	private TimerTask refreshTask;
	private UiHost uiThread;

	/**
	 * Subscribes before the first evaluation, so a progress message that arrives in between also
	 * leads to a refresh.
	 */
	public LastSyncTimeVisualization(UiHost uiThread, String email, String accountKey) {
		this.uiThread = uiThread;
		this.email = email;
		this.accountKey = accountKey;

		syncStates = ServiceLocator.getService(SyncRegistry.class);
		subscribe();

		evaluateOnUI();

		trace("ctor()");
	}

	/**
	 * Cancelling first keeps at most one refresh pending.
	 */
	private void scheduleNext(long seconds, long minutes, long hours, long days) {
		if (refreshTask != null) {
			refreshTask.cancel();
		}

		refreshTask = new TimerTask() {
			@Override
			public void run() {
				evaluateOnUI();
			}
		};

		long afterMs = computeDelay(days, hours, minutes, seconds);
		TimerScheduler.scheduleAfter(refreshTask, afterMs);
	}

	private void runOnUi(Runnable runnable) {
		uiThread.ui(runnable);
	}

	private void trace(String format, Object... objects) {
		// Returning early skips the String.format cost when the track is off.
		if (Track.isDisabled("ConnectionManagement")) {
			return;
		}
		Track.me("ConnectionManagement", "[LastSyncTimeVisualization] %s, email = %s", String.format(format, objects), email);
	}

	private boolean lastCharIsNot(String text, char letter) {
		return !CommonHelpers.isBlank(text) && CommonHelpers.lastChar(text) != letter;
	}

	/**
	 * With no days and no hours, 42 seconds gives 18 seconds. With hours, 15 minutes gives 45
	 * minutes. With days, 5 hours gives 19 hours.
	 */
	private long computeDelay(long days, long hours, long minutes, long seconds) {
		long afterMs;
		if (days == 0) {
			if (hours == 0) {
				afterMs = DateUtils.secondsToMilliseconds(60 - seconds);
			} else {
				afterMs = DateUtils.minutesToMilliseconds(60 - minutes);
			}
		} else {
			afterMs = DateUtils.hoursToMilliseconds(24 - hours);
		}
		return afterMs;
	}

	private void subscribe() {
		AppHelper.getTaskRunner().subscribe(eventHandler, new ProgressListener() {
			@Override
			public void onMessage(String email) {
				if (matchesEmail(email)) {
					trace("onChange(%s)", email);
					evaluateOnUI();
				}
			}

			// A finished run only logs and does not re-evaluate.
			@Override
			public void onDone() {
				trace("onChange()");
			}
		});
	}

	/**
	 * Adds the manual-refresh note only when this email's network setting id equals modeThree; any
	 * other value leaves status unchanged.
	 */
	private String applyConnectionMode(String status) {
		Integer connectionModeOrNull = AppHelper.getNetworkSettingId(email);
		trace("evaluate() / connectionModeOrNull = %s", connectionModeOrNull);
		if (CommonHelpers.equalsNullable(connectionModeOrNull, StateConstants.modeThree)) {
			status = appendManualRefresh(status);
		}
		return status;
	}

	/**
	 * Checks run in this order: no status, deferred, syncing, no last sync time, then relative
	 * time. Only the last branch schedules a timed refresh; the others wait for the next progress
	 * message.
	 */
	private void evaluate() {
		trace("evaluate()");
		SyncStatus syncStatus = syncStates.getSyncStatus(email, accountKey);
		try {
			if (syncStatus == null) {
				trace("evaluate() / state is NULL");
				statusText = null;
				statusText = applyConnectionMode(statusText);
				return;
			}

			if (syncStatus.deferred) {
				trace("evaluate() / synchronizing...");
				statusText = Strings.synchronizingText();
				return;
			}

			if (syncStatus.syncing) {
				trace("evaluate() / in sync");
				statusText = Strings.inSyncText();
				return;
			}

			Date lastSuccessfulSyncTime = syncStatus.lastSyncTime;
			if (lastSuccessfulSyncTime == null) {
				trace("evaluate() / successfull sync time is NULL");
				statusText = null;
				statusText = applyConnectionMode(statusText);
				return;
			}

			trace("evaluate() / synchronized N minutes ago");

			Date now = new Date();
			statusText = RelativeTimeFormatter.format(lastSuccessfulSyncTime, now, Strings.agoText(), Strings.getString("Synchronized"));
			statusText = applyConnectionMode(statusText);

			TimeSpan timeSpan = new TimeSpan(lastSuccessfulSyncTime, now);
			scheduleNext(timeSpan.seconds, timeSpan.minutes, timeSpan.hours, timeSpan.days);

		} finally {
			// Runs on every branch, including early returns and exceptions, so the subclass always
			// receives the value just computed.
			onStatusChanged(statusText);
		}
	}

	/**
	 * endsWithDot and endsWithSpace are true when the text is non-blank and does not end in that
	 * character. "Synced 5 minutes ago" gets ". " and no extra space, and "Done." gets only " ".
	 * Null stays empty, and each result then ends with "Manual refresh set."
	 */
	private String appendManualRefresh(String status) {
		if (status == null) {
			status = "";
		}

		if (endsWithDot(status)) {
			status += ". ";
		}
		if (endsWithSpace(status)) {
			status += " ";
		}

		return status + "Manual refresh set.";
	}

	private void evaluateOnUI() {
		trace("evaluateOnUI()");
		Runnable srv = new Runnable() {
			@Override
			public void run() {
				evaluate();
			}
		};
		runOnUi(srv);
	}

	private boolean endsWithDot(String text) {
		return lastCharIsNot(text, '.');
	}

	private boolean endsWithSpace(String text) {
		return lastCharIsNot(text, ' ');
	}

	// RESULTS

	private String statusText;

	/**
	 * Holds the last value computed by evaluate. It is null before the first evaluation, and also
	 * when no status applies and no manual refresh is set.
	 */
	public String getStatus() {
		return statusText;
	}

	// EVENTS

	protected abstract void onStatusChanged(String status);

	/**
	 * Filters progress messages by email; a subclass may override it to widen the match.
	 */
	protected boolean matchesEmail(String email) {
		return CommonHelpers.equalsNullable(email, this.email);
	}
}
