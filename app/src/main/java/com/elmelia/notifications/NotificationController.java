/*
 * Turns notification and clear requests into posts to a NotificationSink, running one task at a
 * time on a TaskQueue. Preferences.separateNotifications selects one of two layouts. In separate
 * mode each account and folder pair gets its own notification with a stable id from idFor;
 * otherwise a single summary notification under FIRST_ID lists the accounts added so far. byId
 * keeps the data last shown for each id, used to skip identical reposts and, with notifyOnce, to
 * silence updates to a notification already showing. The enqueue methods only post tasks; the
 * synchronized methods do the work.
 */
package com.elmelia.notifications;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.CollectionUtils2;
import com.jalnetor.commons.utils.StringUtils;
import com.google.inject.Inject;
import com.elmelia.AccountAddresses;
import com.elmelia.collections.MultiMap;
import com.elmelia.collections.PairCache;
import com.elmelia.concurrent.queues.BackgroundTaskQueue;
import com.elmelia.concurrent.queues.TaskQueue;
import com.elmelia.parsing.MailUtils;
import com.elmelia.preferences.Preferences;
import com.elmelia.rules.NotificationSettings;
import com.elmelia.rules.NotificationSettingsFactory;

import java.util.HashMap;
import java.util.List;

public class NotificationController {

	private static final int FIRST_ID = 1;
	/**
	 * Replaceable through setQueue; each enqueue call posts to whichever queue is set at that
	 * moment.
	 */
	private TaskQueue queue = new BackgroundTaskQueue();

	/**
	 * Maps an account and folder to a notification id. reset leaves this map alone, so a pair
	 * keeps its id for the controller's lifetime.
	 */
	private PairCache<String, String, Integer> idsByKey = new PairCache<String, String, Integer>();

	private List<String> accounts = CollectionUtils.newList();
	private MultiMap<String, String> pairs = new MultiMap<String, String>();

	private HashMap<Integer, NotificationData> byId = new HashMap<Integer, NotificationData>();
	/**
	 * Pair ids start one above FIRST_ID so they never collide with the summary id. For example,
	 * the first new pair gets 2 and the next new pair 3, while repeating a pair returns its stored
	 * id.
	 */
	private int nextId = FIRST_ID + 1;

	// the first clear request always reposts the notification
	private boolean enabled = true;
	private NotificationSink notifier = ServiceLocator.get(NotificationSink.class);

	@Inject
	public NotificationController() {
	}

	public void setQueue(TaskQueue queue) {
		this.queue = queue;
	}

	public void enqueue(NotificationRequest request) {
		queue.post(new PostRequestTask(this, request));
	}

	public void enqueueAccount(String account) {
		queue.post(new ClearAccountTask(this, account));
	}

	public void enqueueClearAll() {
		queue.post(new ClearAllTask(this));
	}

	public void enqueuePair(String account, String folder) {
		queue.post(new ClearPairTask(this, account, folder));
	}

	/**
	 * In summary mode this drops the account and reposts the summary. In separate mode it reposts
	 * every folder recorded for the account with an alert-free request, whose data has showIcon
	 * false. Recorded pairs are not removed here.
	 */
	protected synchronized void clearAccount(String account) {
		Preferences preferences = Preferences.loadCopy();
		if (!preferences.separateNotifications) {
			accounts.remove(account);
			postSummary();
		} else {
			List<String> list = pairs.get(account);
			for (String folder : list) {
				postPair(account, folder);
			}
		}
	}

	protected synchronized void clearPair(String account, String folder) {
		Preferences preferences = Preferences.loadCopy();
		if (preferences.separateNotifications) {
			// Once enabled has been turned off, a pair that is not currently showing its icon is
			// skipped; setEnabled is only ever called with false in this class.
			if (hasPair(account, folder) || isEnabled()) {
				setEnabled(false);
				postPair(account, folder);
			}
		} else {
			if (hasAccount(account) || isEnabled()) {
				setEnabled(false);
				accounts.remove(account);
				postSummary();
			}
		}
	}

	private boolean hasAccount(String account) {
		return accounts.contains(account);
	}

	private boolean hasPair(String account, String folder) {
		int id = idFor(account, folder);
		NotificationData data = byId.get(id);
		return data == null ? false : data.showIcon;
	}

	private void postPair(String account, String folder) {
		NotificationRequest request = new NotificationRequest();
		request.account = account;
		request.folder = folder;
		showNotification(request);
	}

	/**
	 * Only summary mode has anything to clear; in separate mode this does nothing.
	 */
	protected synchronized void clearAllAccounts() {
		Preferences preferences = Preferences.loadCopy();
		if (!preferences.separateNotifications) {
			accounts.clear();
			postSummary();
		}
	}

	/**
	 * Runs directly rather than through the queue. The ids in idsByKey and the nextId counter are
	 * kept.
	 */
	public synchronized void reset() {
		pairs.clear();
		accounts.clear();
		byId.clear();
		notifier.cancelAll();
	}

	private void postSummary() {
		NotificationRequest request = new NotificationRequest();
		request.showIcon = true;
		request.showTicker = false;
		showNotification(request);
	}

	protected synchronized void showNotification(NotificationRequest request) {
		NotificationSettings settings = NotificationSettingsFactory.getNotificationSettings(request.account);
		NotificationData data = new NotificationData();

		// Each alert needs both the request and the account settings to allow it; the ticker also
		// needs the icon to be shown.
		if (request.playSound && settings.sound) {
			data.playSound = true;
		}

		if (request.vibrate && settings.vibration) {
			data.vibrate = true;
		}

		if (request.blink && settings.light) {
			data.blink = true;
		}

		if (request.showIcon && settings.icon) {
			data.showIcon = true;

			if (request.showTicker) {
				data.showTicker = true;
			}
		}

		// A null ringtone, a null LED colour, or an icon id of 0 each fall back to the account
		// settings.
		if (request.ringtone != null) {
			data.ringtone = request.ringtone;
		} else {
			data.ringtone = settings.soundUri;
		}

		if (request.ledColor != null) {
			data.ledColor = request.ledColor;
		} else {
			data.ledColor = settings.ledColor;
		}

		if (request.iconId != 0) {
			data.iconId = request.iconId;
		} else {
			data.iconId = settings.notificationIcon;
		}

		Preferences preferences = Preferences.loadCopy();

		if (preferences.separateNotifications) {
			data.id = idFor(request.account, request.folder);
			data.account = request.account;
			data.folder = request.folder;
			data.subject = request.subject;

			data.extra = request.extra;
			data.text = request.text;

			// Records the pair so that clearAccount can later repost each folder of the account.
			pairs.add(request.account, request.folder);
		} else {
			data.id = FIRST_ID;

			data.extra = request.extra;
			data.text = request.text;

			if (request.account != null) {
				addAccount(request.account);
			}

			List<String> list = getAccountNames();
			data.accountsSummary = StringUtils.join(list, ", ");

			// When no accounts are left, the summary keeps its id but loses its icon.
			if (list.size() == 0) {
				data.showIcon = false;
			}
		}

		if (preferences.notifyOnce) {
			// When the last data shown under this id had its icon on, the update keeps its content
			// but plays no sound and shows no light, vibration or ticker.
			if (isNotified(data.id)) {
				data.playSound = false;
				data.blink = false;
				data.vibrate = false;
				data.showTicker = false;
			}
		}

		if (!preferences.showTextInNotification) {
			data.text = null;
			data.extra = null;
		}

		// An identical repost is dropped, so byId and the sink change only when the data differs
		// from what was last shown for this id.
		if (MailUtils.objectsEqual(byId.get(data.id), data)) {
			return;
		}

		byId.put(data.id, data);
		notifier.show(data);
	}

	private boolean isNotified(int id) {
		NotificationData data = byId.get(id);
		return data == null ? false : data.showIcon;
	}

	private int idFor(String account, String folder) {
		if (!idsByKey.contains(account, folder)) {
			idsByKey.put(account, folder, nextId++);
		}
		return idsByKey.get(account, folder);
	}

	private void addAccount(String account) {
		if (!hasAccount(account)) {
			accounts.add(account);
		}
	}

	private List<String> getAccountNames() {
		return toDisplayNames(accounts);
	}

	private List<String> toDisplayNames(List<String> list) {
		return CollectionUtils2.toStrings(AccountAddresses.toDisplayNames(list));
	}

	private boolean isEnabled() {
		return enabled;
	}

	private void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
