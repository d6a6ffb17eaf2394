package com.elmelia.newmail;

import com.google.inject.Inject;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.checks.FolderNames;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.newmail.NotificationData.ClearCommand;
import com.elmelia.newmail.NotificationData.NotificationModel;
import com.elmelia.newmail.NotificationData.NotificationRow;
import com.elmelia.newmail.NotificationData.OpenCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The new mail that the notifications show: a row a new message, by account and folder, until the
 * folder is seen or the row is cleared (its notification dismissed, or one of its actions done).
 * A sync hands over the new messages it stored (sendClearNotifications); a folder's new mail told
 * without its messages (NewMailFacade) stands as one row until they come. Each change is drawn by
 * Notificator, which asks for the folder's model here.
 */
public class NewMailNotifier2 {
	/** The newest rows a notification lists. */
	private static final int TOP_ROWS = 5;

	private final List<NotificationRow> rows = new ArrayList<NotificationRow>();
	private int lastId;

	@Inject
	public NewMailNotifier2() {
	}

	public static NewMailNotifier2 getInstance() {
		return ServiceLocator.get(NewMailNotifier2.class);
	}

	private static Notificator notificator() {
		return ServiceLocator.get(Notificator.class);
	}

	/**
	 * A folder's new mail, told with its first message's sender (from) and subject (text); a
	 * notification without an account only alerts.
	 */
	public void addNotification(NotificationInfo info) {
		NotifyTask task = info.email == null ? NotifyTask.disabled(null, null, null) : NotifyTask.enabled(info.email, info.path, info.folder);
		task.sound = info.sound;
		task.soundUri = info.soundUri;
		if (info.email != null) {
			synchronized (this) {
				NotificationRow row = newRow(info.email, info.path, info.folder);
				row.subject = info.from;
				row.contentType = info.text;
			}
		}
		notificator().add(task);
	}

	/**
	 * The new messages a sync stored in a folder: they take the place of the folder's rows told
	 * without their messages.
	 */
	public void sendClearNotifications(String email, String path, List<OfflineMailboxMessage> messages) {
		String folder = com.elmelia.models.FolderNames.getFolderNameByPath(path);
		synchronized (this) {
			for (Iterator<NotificationRow> i = rows.iterator(); i.hasNext(); ) {
				NotificationRow row = i.next();
				if (isIn(row, email, path) && row.uid == null) {
					folder = row.folder;
					i.remove();
				}
			}
			for (OfflineMailboxMessage message : messages) {
				NotificationRow row = newRow(email, path, folder);
				row.uid = String.valueOf(message.id);
				row.subject = message.from == null ? null : StringUtils.join(", ", message.from);
				row.contentType = message.subject;
			}
		}
		notificator().add(NotifyTask.enabled(email, path, folder));
	}

	private NotificationRow newRow(String email, String path, String folder) {
		NotificationRow row = new NotificationRow();
		row.id = ++lastId;
		row.email = email;
		row.path = path;
		row.folder = folder;
		rows.add(row);
		return row;
	}

	private static boolean isIn(NotificationRow row, String email, String path) {
		return StringUtils.equals(row.email, email) && (path == null || StringUtils.equals(row.path, path));
	}

	public synchronized NotificationModel getNotificationModel(String email, String path) {
		return buildModel(email, path);
	}

	/** Every account's new mail. */
	public synchronized NotificationModel getModel() {
		return buildModel(null, null);
	}

	private NotificationModel buildModel(String email, String path) {
		NotificationModel model = new NotificationModel();
		model.openCmd = new OpenCommand();
		model.openCmd.email = email;
		model.openCmd.path = path != null ? path : FolderNames.ROOT_FOLDER_ID;
		for (int i = rows.size() - 1; i >= 0; i--) {
			NotificationRow row = rows.get(i);
			if (email != null && !isIn(row, email, path)) {
				continue;
			}
			model.totalNewCount++;
			if (model.topRows.size() < TOP_ROWS) {
				model.topRows.add(row);
			}
			model.clearCmds.add(new ClearCommand(row.email, row.path, row.id, false));
			model.openCmd.folder = row.folder;
		}
		return model;
	}

	/**
	 * Removes the rows the commands name, and draws their folders again.
	 */
	public void clear(List<ClearCommand> commands) {
		List<String[]> folders = new ArrayList<String[]>();
		synchronized (this) {
			for (ClearCommand command : commands) {
				for (Iterator<NotificationRow> i = rows.iterator(); i.hasNext(); ) {
					NotificationRow row = i.next();
					if (isIn(row, command.email, command.path) && (command.all || row.id == command.id)) {
						i.remove();
					}
				}
				folders.add(new String[]{command.email, command.path});
			}
		}
		for (String[] folder : folders) {
			notificator().addNotification(folder[0], folder[1]);
		}
	}

	/** The folder seen: its rows go. */
	public void onUserActivity(String email, String folder) {
		List<ClearCommand> commands = new ArrayList<ClearCommand>();
		commands.add(new ClearCommand(email, folder, 0, true));
		clear(commands);
	}

	/** The account's rows go, from each of its folders. */
	public void removeNotification(String email) {
		List<ClearCommand> commands = new ArrayList<ClearCommand>();
		for (FolderKey key : getNews()) {
			if (StringUtils.equals(key.email, email)) {
				commands.add(new ClearCommand(key.email, key.path, 0, true));
			}
		}
		clear(commands);
	}

	/** The rows of the notification with this id go. */
	public void cancelNotification(int notificationId) {
		List<ClearCommand> commands = new ArrayList<ClearCommand>();
		for (FolderKey key : getNews()) {
			if (ServiceLocator.get(NotificationIdCache.class).getId(key.email, key.path) == notificationId) {
				commands.add(new ClearCommand(key.email, key.path, 0, true));
			}
		}
		clear(commands);
	}

	public void onClearNotifications() {
		reset();
	}

	/** Every row goes, and every notification with them. */
	public void reset() {
		synchronized (this) {
			rows.clear();
		}
		notificator().clear();
	}

	public synchronized boolean hasNews() {
		return !rows.isEmpty();
	}

	/** The folders that have new mail, each once. */
	public synchronized List<FolderKey> getNews() {
		List<FolderKey> news = new ArrayList<FolderKey>();
		for (NotificationRow row : rows) {
			boolean listed = false;
			for (FolderKey key : news) {
				listed |= StringUtils.equals(key.email, row.email) && StringUtils.equals(key.path, row.path);
			}
			if (!listed) {
				FolderKey key = new FolderKey();
				key.email = row.email;
				key.path = row.path;
				news.add(key);
			}
		}
		return news;
	}
}
