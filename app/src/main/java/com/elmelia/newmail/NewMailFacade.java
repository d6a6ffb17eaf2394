/*
 * Static entry points for new-mail notifications that coordinate the NotificationTracker from the
 * ServiceLocator and the notifier from NewMailNotifier2.getInstance. Showing a notification
 * records the email and folder pair in the tracker before a NotificationInfo goes to the notifier.
 * When a folder is opened or seen, the pair is removed from the tracker and the notifier is told
 * of user activity. For a combined inbox, this is done instead for every account email against one
 * fixed folder string.
 */
package com.elmelia.newmail;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.AccountEmails;

import java.util.List;

public class NewMailFacade {

	public static void showNotification(String email, String folder, String folderName, String soundUri, int id,
			String text, String formatted) {
		getTracker().add(email, folder, folderName);
		NotificationInfo e = NotificationInfo.createEnabled(email, folder, folderName);
		e.soundUri = soundUri;
		e.notificationId = id;
		e.from = text;
		e.text = formatted;
		getNotifier().addNotification(e);
	}

	public static void showSummary(String soundUri) {
		// A summary sets only sound fields. Email, folder and id keep the NotificationInfo
		// defaults, and the tracker is not touched.
		NotificationInfo e = new NotificationInfo();
		e.sound = true;
		e.soundUri = soundUri;
		getNotifier().addNotification(e);
	}

	// user seen the mail list with unread mails
	public static void onMailsViewed(String email, String folder) {
		Track.me("Navigation", "User saw new mails in list: %s, %s", email, folder);
		onFolderOpened(email, folder);
	}

	public static void onFolderOpened(String email, String folder) {
		if (isMuted(email)) {
			markAllSeen();
		} else {
			addNotification(email, folder);
		}
	}

	public static void onFolderSeen(String email, String folder) {
		// This takes the same branch as onFolderOpened.
		if (isMuted(email)) {
			markAllSeen();
		} else {
			addNotification(email, folder);
		}
	}

	public static void dismissNotifications(String email) {
		// The tracker is cleared for the email before the notifier removes its notifications.
		getTracker().removeEmail(email);
		getNotifier().removeNotification(email);
	}
	
	public static void clearAll() {
		getNotifier().reset();
	}

	private static NotificationTracker getTracker() {
		return ServiceLocator.get(NotificationTracker.class);
	}

	/**
	 * The notifier with the messages' actions (NewMailNotifier2, drawn by Notificator).
	 */
	private static NewMailNotifier2 getNotifier() {
		return NewMailNotifier2.getInstance();
	}

	private static void markAllSeen() {
		List<String> emails = AccountEmails.getEmails();
		for (String email : emails) {
			// Each account email is paired with the same constant folder string and passed to
			// addNotification.
			addNotification(email, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
		}
	}

	/**
	 * Unlike clearUnread, this also empties the tracker.
	 */
	public static void clearAllNotifications() {
		getTracker().clear();
		getNotifier().onClearNotifications();
	}

	// when some folder was seen by user
	private static void addNotification(String email, String folder) {
		// The name aside, this removes the pair from the tracker and reports user activity to the
		// notifier, and nothing is added.
		getTracker().remove(email, folder);
		getNotifier().onUserActivity(email, folder);
	}

	public static void clearUnread() {
		// Only the notifier is told, so tracker entries stay in place.
		getNotifier().onClearNotifications();
	}

	private static boolean isMuted(String email) {
		return CommonHelper.isCombinedInbox(email);
	}

	public static boolean hasNotifications() {
		return getNotifier().hasNews();
	}
	
	public static void cancelNotification(int id) {
		getNotifier().cancelNotification(id);
	}
	
	public static List<FolderKey> getNotifications() {
		return getNotifier().getNews();
	}
}
