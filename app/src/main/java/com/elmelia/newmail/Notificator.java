/*
 * Turns notify tasks into notification states, keeps the latest state for each id and hands every
 * new state to a StateListener. add queues execute on a replaceable executor, and execute is
 * synchronized with clear. A task with no icon gets its state straight from its own flags and the
 * account settings. Any other task builds its state from the current new-mail model, and its top
 * row is compared with the state stored under the same id to decide whether to sound and vibrate
 * again.
 */
package com.elmelia.newmail;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.StackTraces;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.google.inject.Inject;
import com.elmelia.threading.queue.CacheStore;
import com.elmelia.threading.queue.MemoryCache;
import com.elmelia.preferences.Preferences;
import com.elmelia.rules.NotificationSettings;
import com.elmelia.rules.NotificationSettingsFactory;

import java.util.Map;

public class Notificator {

	public static final int NO_ID = 0;
	public final static int ID_BASE = 0x80000001;
	public final static int ID_MASK = 0x80010000;

	/**
	 * Runs each task queued by add, and setExecutor replaces it.
	 */
	private CacheStore executor = new MemoryCache();
	/**
	 * Latest state for each id, read by execute to spot a higher-priority top row and emptied by
	 * clear.
	 */
	private Map<Integer, NotificationState> statesById = CommonHelpers.newHashMap();
	private StateListener listener = ServiceLocator.get(StateListener.class);
	private NotificationIdCache ruleStore;

	@Inject
	public Notificator() {
	}

	private NotificationData.NotificationModel getOptions(NotificationState state) {
		return state == null ? null : state.model;
	}

	private NotificationData.NotificationRow getTopRow(NotificationData.NotificationModel model) {
		return model == null
				? null
				: CommonHelpers.firstOrNull(model.topRows);
	}

	private static void log(String message, Object... args) {
		if (!Track.isDisabled("Notifications")) {
			Track.me("Notifications", "[Notificator] " + message, args);
		}
	}

	/**
	 * A new row wins when there was none before, otherwise only when its id is larger: old 5 and
	 * new 7 give true, and equal ids give false.
	 */
	private boolean isHigherPriority(NotificationData.NotificationRow oldRow, NotificationData.NotificationRow newRow) {
		if (newRow == null) {
			return false;
		}

		if (oldRow == null) {
			return true;
		}

		return newRow.id > oldRow.id;
	}

	private int lookupId(String email, String path) {
		return getRuleStore().getId(email, path);
	}

	// Resolved lazily on first use.
	private NotificationIdCache getRuleStore() {
		if (ruleStore == null) {
			ruleStore = ServiceLocator.get(NotificationIdCache.class);
		}
		return ruleStore;
	}

	public synchronized void clear() {
		log("clear");
		statesById.clear();
		listener.onClear();
	}

	public void add(final NotifyTask task) {
		log("add (%s, %s)", task.email, task.path);
		if (Track.isEnabled("Notifications")) {
			log("%s", StackTraces.formatElements(StackTraces.collectCallers(7, new Class[] { StackTraces.class })));
		}

		executor.execute(new Runnable() {
			@Override
			public void run() {
				execute(task);
			}
		});
	}

	public void setExecutor(CacheStore executor) {
		this.executor = executor;
	}

	/**
	 * Starts from a task with every flag off, then turns icon on so execute takes the model
	 * branch, where icon is the only task flag it reads.
	 */
	public void addNotification(String email, String path) {
		NotifyTask task = NotifyTask.disabled(email, path, null);
		task.icon = true;
		add(task);
	}

	protected synchronized void execute(NotifyTask task) {
		NotificationSettings policy;
		NotificationState state = new NotificationState();

		// Tasks with no icon share the fixed id ID_BASE and carry no model, and each flag needs
		// both the task flag and the account setting.
		if (task.isIconSuppressed()) {
			state.id = ID_BASE;

			policy = NotificationSettingsFactory.getNotificationSettings(task.email);
			state.sound = task.sound && policy.sound;
			state.vibrate = task.vibrate && policy.vibration;
			state.led = task.led && policy.light;
			// The task's own sound URI or LED color overrides the settings default.
			if (task.soundUri != null) {
				state.soundUri = task.soundUri;
			} else {
				state.soundUri = policy.soundUri;
			}
			if (task.ledColor != null) {
				state.ledColor = task.ledColor;
			} else {
				state.ledColor = policy.ledColor;
			}
		} else {
			// Without an email the state uses NO_ID and the overall model in place of a
			// per-account one.
			boolean hasEmail = task.email != null;

			if (hasEmail) {
				state.id = lookupId(task.email, task.path);
			} else {
				state.id = NO_ID;
			}

			if (hasEmail) {
				state.model = NewMailNotifier2.getInstance().getNotificationModel(task.email, task.path);
			} else {
				state.model = NewMailNotifier2.getInstance().getModel();
			}

			// Top row of the previous state stored under the same id, or null when there is none.
			NotificationData.NotificationRow oldRow = getTopRow(getOptions(statesById.get(state.id)));
			NotificationData.NotificationRow newRow = getTopRow(getOptions(state));

			if (isHigherPriority(oldRow, newRow)) {
				state.soundAgain = true;
				state.vibrate = true;
				state.changed = true;
			}

			// With notifyOnce, any earlier row for this id cancels the repeat sound and vibration,
			// even after a priority rise.
			if (Preferences.get().notifyOnce && oldRow != null) {
				state.soundAgain = false;
				state.vibrate = false;
			}

			// These start open and the settings below narrow them, while vibrate keeps its earlier
			// value and can only be narrowed.
			state.soundGateIsOpen = true;
			state.led = true;

			// Settings follow the account of the new top row, or fall back to the null-account
			// settings when the model has no rows.
			if (newRow != null) {
				policy = NotificationSettingsFactory.getNotificationSettings(newRow.email);
			} else {
				policy = NotificationSettingsFactory.getNotificationSettings(null);
			}

			state.soundGateIsOpen &= policy.sound;
			state.vibrate &= policy.vibration;
			state.led &= policy.light;
			state.soundUri = policy.soundUri;
			state.ledColor = policy.ledColor;

			state.icon = task.icon && policy.icon;

			NotificationData.NotificationModel model = state.model;
			// A non-zero model priority becomes the icon id in place of the icon from the
			// settings.
			if (model.priority != 0) {
				state.iconId = model.priority;
			} else {
				state.iconId = policy.notificationIcon;
			}

			if (hasEmail) {
				state.email = task.email;
				state.path = task.path;
				state.name = task.name;
			}
		}

		Track.me("Rules", "[execute] task (icon = %s, sound = %s, soundUri = %s, led = %s, ledColor = %s, email = %s, path = %s, name = %s, vibrate = %s)", task.icon, task.sound, task.soundUri, task.led, task.ledColor, task.email, task.path, task.name, task.vibrate);
		Track.me("Rules", "[execute] policy (icon = %s, iconUri = %s, sound = %s, soundUri = %s, led = %s, ledColor = %s, vibrate = %s)", policy.icon, policy.notificationIcon, policy.sound, policy.soundUri, policy.light, policy.ledColor, policy.vibration);
		Track.me("Rules", "[execute] state (icon = %s, iconUri = %s, sound = %s, soundUri = %s, led = %s, ledColor = %s, vibrate = %s, soundGateIsOpen = %s, soundAgain = %s)", state.icon, state.iconId, state.sound, state.soundUri, state.led, state.ledColor, state.vibrate, state.soundGateIsOpen, state.soundAgain);

		// The state is stored before the listener is told, so the next execute for this id
		// compares against it.
		statesById.put(state.id, state);
		listener.onStateChanged(state);
	}

}
