/*
 * Keeps a status line such as "Synchronized 5 mins ago." for one sync key and folder. Subclasses
 * receive each new text through onKeyChanged. Refreshes run on the UI thread: the constructor
 * posts one, sync change events for the same key post one, and a timer posts one when the shown
 * unit is due to roll over. Only one timer is kept at a time.
 */
package com.elmelia;

import com.jalnetor.activity.ActivityCallback;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.DateUtils2;
import com.elmelia.eventing.EventBus2;
import com.elmelia.parsing.MailUtils;
import com.elmelia.second.SyncRegistry;
import com.elmelia.second.SyncState;

import java.util.Date;
import java.util.TimerTask;
import java.util.UnknownFormatConversionException;

public abstract class SyncTimeLabel {

	private String text;
	private String key;
	private String folder;
	private ActivityCallback activityRunner;
	/**
	 * Only the most recent timer is kept here; a new one cancels its predecessor.
	 */
	private TimerTask timer;
	private SyncRegistry syncStore;
	private EventBus2 eventHub = new EventBus2();

	public SyncTimeLabel(ActivityCallback activityRunner, String key, String folder) {
		this.activityRunner = activityRunner;
		this.key = key;
		this.folder = folder;
		syncStore = ServiceLocator.get(SyncRegistry.class);

		// Subscribes before the first refresh so that changes arriving in between still trigger an
		// update.
		subscribe();

		requestRefresh();
	}

	private void subscribe() {
		MailUtils.getCommonsFactory().subscribe(eventHub, new TimerChangeListener(this));
	}

	/**
	 * Every path, including the early returns, ends in onKeyChanged with the current text, so
	 * subclasses see null when there is no state or no last sync. Syncing and pending schedule no
	 * new timer.
	 */
	final void refresh() {
		SyncState syncState = syncStore.getState(key, folder);
		try {
			if (syncState == null) {
				text = null;
				return;
			}

			if (syncState.syncing) {
				text = Strings.getSyncingText();
				return;
			}

			if (syncState.pending) {
				text = Strings.getPendingText();
				return;
			}

			Date lastSync = syncState.lastSync;

			if (lastSync == null) {
				text = null;
				return;
			}

			Date now = new Date();
			// For 3,725,000 ms this gives 3725 s, 62 min and 1 h, which split into 0 days, 1 hour,
			// 2 min and 5 s.
			long elapsedTimeMs = now.getTime() - lastSync.getTime();
			long elapsedTimeSec = elapsedTimeMs / 1000;
			long elapsedTimeMin = elapsedTimeSec / 60;
			long elapsedTimeH = elapsedTimeMin / 60;

			long days = elapsedTimeH / 24;
			long secs = elapsedTimeSec % 60;
			long min = elapsedTimeMin % 60;
			long hours = elapsedTimeH % 24;

			this.text = formatElapsed(days, hours, min, secs);

			// Only the completed-sync path schedules a timer, because the elapsed text is the only
			// one that ages.
			scheduleNextUpdate(secs, min, hours, days);
		} finally {
			onKeyChanged(text);
		}
	}

	private void scheduleNextUpdate(long secs, long min, long hours,
			long days) {
		if (timer != null) {
			timer.cancel();
		}

		// TimerScheduler fires the task off the UI thread, and RefreshTask posts back through
		// requestRefresh.
		timer = new RefreshTask(this);
		long delay = computeDelay(days, hours, min, secs);
		TimerScheduler.schedule(timer, delay);
	}

	/**
	 * Waits until the largest nonzero unit changes: with 0 days, 1 hour and 2 min the delay is 58
	 * minutes; with 2 days and 5 hours it is 19 hours.
	 */
	private long computeDelay(long days, long hours, long min, long secs) {
		if (days == 0) {
			if (hours == 0) {
				return DateUtils2.secondsToMillis(60 - secs);
			} else {
				return DateUtils2.minutesToMillis(60 - min);
			}
		} else {
			return DateUtils2.hoursToMillis(24 - hours);
		}
	}

	private String formatElapsed(long days, long hours, long min, long secs) {
		try {
			String elapsedTimeText = MailUtils.formatElapsedTime(days, hours, min, secs);
			// The translated text is itself used as the format string, so a stray percent sign can
			// throw, which sends control to the English fallback.
			return String.format(Strings.getSynchronizedPrefix() + " " + elapsedTimeText + ".");
		} catch (UnknownFormatConversionException e) {
			// fall back to the untranslated text
		}

		return formatElapsedFallback(days, hours, min, secs);
	}

	/**
	 * Chooses the largest nonzero unit, with singular wording for 1: 0 days, 0 hours and 0 min
	 * gives the under-a-minute text, and 3 days gives "Synchronized 3 days."
	 */
	private String formatElapsedFallback(long days, long hours, long min, long secs) {
		if (days == 0) {
			if (hours == 0) {
				if (min == 0) {
					return String.format("Synchronized less than a minute ago.");
				} else {
					if (min == 1) {
						return String.format("Synchronized 1 min ago.");
					} else {
						return String.format("Synchronized %s mins ago.", min);
					}
				}
			} else {
				if (hours == 1) {
					return String.format("Synchronized %s hour.", hours);
				} else {
					return String.format("Synchronized %s hours.", hours);
				}
			}
		} else {
			if (days == 1) {
				return String.format("Synchronized %s day.", days);
			} else {
				return String.format("Synchronized %s days.", days);
			}
		}
	}

	private void post(Runnable runnable) {
		activityRunner.runOnUiThread(runnable);
	}

	/**
	 * Posts rather than refreshing directly, so that calls from timer or event threads run refresh
	 * on the UI thread.
	 */
	final void requestRefresh() {
		post(new RefreshRunnable2(this));
	}

	public String getText() {
		return text;
	}

	protected boolean matchesKey(String key) {
		return CollectionUtils.equal(key, this.key);
	}

	/**
	 * Called with the new text, which may be null, after every refresh.
	 */
	protected abstract void onKeyChanged(String text);


}
