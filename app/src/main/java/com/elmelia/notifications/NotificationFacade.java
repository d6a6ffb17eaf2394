/*
 * Static entry points for adding and clearing mail notifications. Each one records or removes the
 * account and folder in NotificationStore, then hands the matching request to the
 * NotificationController queue. Both objects are fetched from the ServiceLocator on every call.
 */
package com.elmelia.notifications;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.parsing.MailUtils;
import com.elmelia.second.AccountNameCache;

public class NotificationFacade {

	public static void addNotification(String account, String folder, String subject, String ringtone, int iconId,
			String extra, String text) {
		getStore().add(account, folder);
		// withAllAlerts turns on sound, vibration, light, icon and ticker; the account settings
		// may still switch any of them off.
		NotificationRequest request = NotificationRequest.withAllAlerts(account, folder, subject);
		request.ringtone = ringtone;
		request.iconId = iconId;
		request.extra = extra;
		request.text = text;
		getController().enqueue(request);
	}

	public static void addNotice(String ringtone) {
		NotificationRequest request = new NotificationRequest();
		request.playSound = true;
		request.ringtone = ringtone;
		getController().enqueue(request);
	}

	public static void refreshFor(String account, String folder) {
		// For the combined inbox, the clear is applied to every known account under a fixed folder
		// key instead of to one pair.
		if (isSuppressed(account)) {
			refreshAllAccounts();
		} else {
			removeMessage(account, folder);
		}
	}

	public static void clearAll() {
		getController().enqueueClearAll();
	}

	public static void dismissAll() {
		// Skips the queue, so it takes effect at once, and it leaves NotificationStore untouched.
		getController().reset();
	}

	public static void removeAccount(String account) {
		getStore().removeAccount(account);
		getController().enqueueAccount(account);
	}

	private static void removeMessage(String account, String folder) {
		getStore().remove(account, folder);
		getController().enqueuePair(account, folder);
	}

	private static NotificationStore getStore() {
		return ServiceLocator.get(NotificationStore.class);
	}

	private static NotificationController getController() {
		return ServiceLocator.get(NotificationController.class);
	}

	private static void refreshAllAccounts() {
		String[] accounts = ServiceLocator.get(AccountNameCache.class).getAccountNames();
		for (String account : accounts) {
			removeMessage(account, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
		}
	}

	private static boolean isSuppressed(String account) {
		return MailUtils.isCombinedInbox(account);
	}

}
