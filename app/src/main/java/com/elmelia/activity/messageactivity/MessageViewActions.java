package com.elmelia.activity.messageactivity;

import android.view.MenuItem;

import com.elmelia.SyncPolicy;
import com.elmelia.activity.menu.MenuCommands;
import com.elmelia.activity.menu.MessageActions;

/**
 * The message view's answers to its options menu (MessageMenuPresenter's dispatcher, which hands
 * them no uids: they act on the open message). The spam items: "Spam" moves the message to the
 * account's spam folder (SpamFolderPicker, which trains it as spam), "Not spam" trains it as ham,
 * and in the spam folder "Not spam" moves it back to the inbox. Mark unread, delete, move to
 * folder, mark spam, flag and unflag are MailActionsListener's (the view's own handlers); move and
 * copy between accounts go through a MessageMover, as the list's. Snooze asks for the delay and
 * snoozes the open message (SendMessageHelper), as the list's selection does.
 */
class MessageViewActions implements MessageActions, MenuCommands {
	final MessageFragment fragment;
	final MailActionsListener actions;

	MessageViewActions(MessageFragment fragment) {
		this.fragment = fragment;
		actions = new MailActionsListener(fragment);
	}

	@Override
	public void markSpam(String account, String[] uids) {
		if (fragment.isReadyFor(uids)) {
			fragment.reportSpam();
		}
	}

	@Override
	public void markNotSpam(String[] uids) {
		if (fragment.isReadyFor(uids)) {
			fragment.addTag();
		}
	}

	@Override
	public void moveFromSpam(String[] uids) {
		if (fragment.isReadyFor(uids)) {
			fragment.moveToJunk();
		}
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
	public void replyAll() {
	}

	@Override
	public void snoozeMessages(String[] uids) {
		if (fragment.isReadyFor(uids)) {
			fragment.snooze();
		}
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
	public void printMessages() {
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

	/*
	 * The list's names for the same commands (MenuActionDispatcher asks MenuCommands for most items):
	 * the view answers them for its open message.
	 */

	@Override
	public void onRetryUploads() {
	}

	@Override
	public void onCustomAction(int actionId, String account, String[] uids, MenuItem item) {
	}

	@Override
	public void onFolderOptions(String account, String path) {
	}

	@Override
	public void onMarkSpam(String account, String[] uids) {
		actions.markAsSpam(uids);
	}

	@Override
	public void onRemove(String account, String[] uids, Runnable after, boolean notify, boolean clone) {
		if (!notify) {
			actions.moveToFolder(account, uids, after);
		} else if (fragment.isReadyFor(uids)) {
			fragment.moveToAccount(after, clone);
		}
	}

	@Override
	public void onMoveToSmartInbox(String[] uids) {
	}

	@Override
	public void onMove(String[] uids, SyncPolicy target) {
		actions.setDeleteMode(uids, target);
	}

	@Override
	public void onSetSeen(String[] uids, boolean seen) {
		actions.setRead(uids, seen);
	}

	@Override
	public void onRetrySent() {
	}

	@Override
	public void onMoveToSpam(String account, String[] uids) {
		markSpam(account, uids);
	}

	@Override
	public void onSecondaryAction(String[] uids) {
	}

	@Override
	public void onSetFlagged(String[] uids, boolean flagged) {
		actions.setStarred(uids, flagged);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onForwardAsAttachments(String[] uids) {
	}

	@Override
	public void onFilter() {
	}

	@Override
	public void onSave(String[] uids) {
	}

	@Override
	public void onInvalidate() {
	}

	@Override
	public void onNotSpam(String[] uids) {
		markNotSpam(uids);
	}

	@Override
	public void onSettings() {
	}

	@Override
	public void onSpam(String[] uids) {
	}

	@Override
	public void onOpenThread() {
	}

	@Override
	public void onCategorize(String[] uids) {
	}

	@Override
	public void onSearch() {
	}

	@Override
	public void onSort() {
	}

	@Override
	public void onHelp() {
	}

	@Override
	public void onFeedback() {
	}

	@Override
	public void onDebug() {
	}
}
