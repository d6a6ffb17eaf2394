package com.elmelia.activity.messageslist;

import android.app.Activity;
import android.text.Html;
import android.view.MenuItem;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threading.BackgroundTasks;
import com.jalnetor.commons.utils.LoadedMessageBuilder;
import com.jalnetor.commons.utils.MailTasks;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.LoadedMessage;
import com.elmelia.SyncPolicy;
import com.elmelia.activity.menu.MessageActions;
import com.elmelia.activity.messageactivity.PrintHelper;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.FolderNames;
import com.elmelia.tasks.SendMessageHelper;

import java.util.List;

/**
 * The messages list's answers to the MessageActions items of its menus (MenuActionDispatcher): the
 * selection's Snooze (the delay picker, then the account's Snooze task) and the list menu's
 * "Print all" (the list's messages, each subject over its body, as one document for the print
 * app), and the spam folder's Not spam (the rows back to the inbox). The list's other items go to
 * its MenuCommands.
 */
class ListMessageActions implements MessageActions {
	final MessagesListFragment owner;

	ListMessageActions(MessagesListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void snoozeMessages(String[] uids) {
		if (owner.isInactive() || uids.length == 0) {
			return;
		}
		try {
			SendMessageHelper.sendMessage(owner.getContext(), owner.args.account, owner.args.path, uids);
		} catch (Exception e) {
			ErrorActivity.show(owner.getContext(), e);
		}
	}

	@Override
	public void printMessages() {
		if (owner.isInactive()) {
			return;
		}
		final String account = owner.args.account;
		final String path = owner.args.path;
		final List<String> uids = owner.model.getUids();
		// the messages are loaded off the screen's thread, as the message view loads one
		BackgroundTasks.execute(getClass(), new Runnable() {
			@Override
			public void run() {
				final LoadedMessage all = new LoadedMessage();
				all.subject = FolderNames.getFolderNameByPath(path);
				StringBuilder text = new StringBuilder();
				final Exception[] failure = new Exception[1];
				for (String uid : uids) {
					try {
						// the content preloader's load (its peek flag): the message's read state stays
						LoadedMessage m = new LoadedMessageBuilder().fromJob(AppHelper.loadMessageByName(account, MailTasks.getContentMarkRead(path, uid)));
						String body = m.text != null ? m.text : m.html != null ? Html.fromHtml(m.html).toString() : "";
						text.append(m.subject).append("\n\n").append(body).append("\n\n");
					} catch (Exception e) {
						Track.it(e);
						failure[0] = e;
					}
				}
				all.text = text.toString();
				final Activity activity = owner.getActivity();
				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (failure[0] != null) {
							ErrorActivity.show(activity, failure[0]);
						}
						new PrintHelper(owner).print(all);
					}
				});
			}
		});
	}

	@Override
	public void openFullMessage() {
	}

	@Override
	public void dispatchAction(int actionId, String account, String[] messageUids, MenuItem item) {
	}

	@Override
	public void saveAttachment(String account, String folder) {
	}

	@Override
	public void deleteMessages(String[] uids) {
	}

	@Override
	public void markUnread(String[] uids) {
	}

	@Override
	public void labelMessages() {
	}

	@Override
	public void markSpam(String account, String[] uids) {
	}

	@Override
	public void replyAll() {
	}

	@Override
	public void hideMessages() {
	}

	@Override
	public void classifySender(String[] uids) {
	}

	@Override
	public void showTrackingInfo() {
	}

	@Override
	public void unflagMessages() {
	}

	@Override
	public void markNotSpam(String[] uids) {
	}

	@Override
	public void setStarred(String[] uids, boolean value) {
	}

	@Override
	public void setSpamState(String[] uids, boolean isSpam) {
	}

	@Override
	public void setSyncMode(String[] uids, SyncPolicy value) {
	}

	@Override
	public void markAsRead() {
	}

	@Override
	public void clearSelection() {
	}

	@Override
	public void flagMessages() {
	}

	@Override
	public void transferMessages(String account, String[] uids, Runnable runOnCompleted, boolean removeFromSource, boolean isCopy) {
	}

	@Override
	public void runTest() {
	}

	@Override
	public void moveToFolder(String account, String[] uids) {
	}

	@Override
	public void reloadMessages() {
	}

	@Override
	public void forwardAsAttachment(String[] messageUids) {
	}

	@Override
	public void moveFromSpam(String[] uids) {
		// the spam folder's Not spam: back to the inbox, as the message view moves the open message
		owner.getCurrentMover().move(uids, com.elmelia.mailparse.FolderNames.INBOX_ID);
	}
}
