package com.elmelia.newmail.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.LoadedMessage;
import com.elmelia.SyncPolicy;
import com.elmelia.activity.messagecompose.MessageComposeLauncher;
import com.elmelia.intents.IntentDecorator;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.models.Attachment2;
import com.elmelia.models.FolderOperations;
import com.elmelia.newmail.NewMailNotifier2;
import com.elmelia.newmail.NotificationData.ClearCommand;
import com.elmelia.preferences.AccountPreferences;

import java.util.ArrayList;

/**
 * Does what a new-mail notification's action asks (NotificatorViewImpl names it in the intent's
 * action): marks the message read, archives it (to the account's archive folder), flags it,
 * deletes it, or opens the reply, reply to all or forward of it; then clears the rows its clear
 * commands name. Dismissing the notification only clears them. A reply needs a screen to start
 * from: a broadcast hands it to NotificationActivityReceiver.
 */
public class NotificationClickHandler {

	public static void handle(Context context, Intent intent) {
		String action = intent.getAction() == null ? "" : intent.getAction();
		String email = intent.getStringExtra("Email");
		String path = intent.getStringExtra("Path");
		String uid = intent.getStringExtra("Uid");
		Track.me("Notifications", "[NotificationClickHandler] %s (%s, %s, %s)", action, email, path, uid);
		if (action.startsWith("com.elmelia.notification.replyAction")) {
			if (!(context instanceof Activity)) {
				Intent relay = new Intent(intent).setClass(context, NotificationActivityReceiver.class);
				context.startActivity(relay.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				return;
			}
			reply(context, intent.getIntExtra("Action", 1), email, path, uid);
		} else if (uid != null) {
			FolderOperations folder = new FolderOperations(email, path, email, false, false);
			String[] uids = new String[]{uid};
			if (action.startsWith("com.elmelia.notification.markAsRead")) {
				folder.setSeen(uids, true, null);
			} else if (action.startsWith("com.elmelia.notification.flag")) {
				folder.setFlagged(uids, true, null);
			} else if (action.startsWith("com.elmelia.notification.delete2")) {
				folder.deleteMessages(uids, SyncPolicy.fromCode(intent.getIntExtra("DeleteOptions", 0)), null);
			} else if (action.startsWith("com.elmelia.notification.archive")) {
				String archive = AccountPreferences.load(email).archiveFolder;
				if (archive == null) {
					return;
				}
				folder.moveMessages(uids, email, archive, false, false, null);
			}
		}
		ArrayList<android.os.Bundle> clear = intent.getParcelableArrayListExtra("ClearCmds");
		NewMailNotifier2.getInstance().clear(ClearCommand.fromBundles(clear));
	}

	/**
	 * The compose screen for the stored message: 1 a reply, 2 a reply to all, 3 a forward.
	 */
	private static void reply(Context context, int action, String email, String path, String uid) {
		final OfflineMailboxMessage stored = uid == null ? null : ServiceLocator.get(OfflineMessageStore.class).findByKey(uid);
		if (stored == null) {
			return;
		}
		LoadedMessage message = new LoadedMessage();
		message.uid = uid;
		message.from = stored.from;
		message.to = stored.to;
		message.cc = stored.cc;
		message.replyTo = stored.replyTo;
		message.subject = stored.subject;
		message.date = stored.sentDate;
		message.composeData = new IntentDecorator() {
			@Override
			public void apply(Intent intent) {
				stored.extra.writeToIntent(intent);
			}
		};
		MessageComposeLauncher.startCompose(action, context, message, new ArrayList<Attachment2>(), email, path, message.composeData);
	}
}
