/*
 * Carries out message menu actions for the single message shown in the viewer. Each guarded action
 * runs only when fragment.isVisibleEmpty(uids) returns true. It then calls the matching method on
 * fragment.getMessageView(). The uids themselves are not forwarded, so the view acts on the
 * message it holds.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.SyncPolicy;
import com.elmelia.activity.menuactions.MessageMenuActions;

class MessageActionListener implements MessageMenuActions {

	final MessageViewerFragment fragment;

	MessageActionListener(MessageViewerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void selectAll() {

	}

	@Override
	public void clearSelection() {

	}

	@Override
	public void search() {

	}

	@Override
	public void openSearch() {

	}

	@Override
	public void saveMessages(String[] uids, SyncPolicy mode) {
		// When the guard fails, the action is silently skipped. The same check opens each
		// forwarding method below.
		if (!fragment.isVisibleEmpty(uids)) {
			return;
		}

		fragment.getMessageView().saveMessages(mode);
	}

	@Override
	public void share(String[] uids) {
		if (!fragment.isVisibleEmpty(uids)) {
			return;
		}

		fragment.getMessageView().share();
	}

	@Override
	public void showHeaders() {

	}

	@Override
	public void clearAll() {

	}

	@Override
	public void toggleStar(String[] uids) {

	}

	@Override
	public void markSpam(String[] uids) {
		if (!fragment.isVisibleEmpty(uids)) {
			return;
		}

		fragment.getMessageView().markSpam();
	}

	@Override
	public void setFlagged(String[] uids, boolean flagged) {
		if (!fragment.isVisibleEmpty(uids)) {
			return;
		}

		fragment.getMessageView().setFlagged(flagged);
	}

	@Override
	public void markUnread(String[] uids) {
		if (!fragment.isVisibleEmpty(uids)) {
			return;
		}

		fragment.getMessageView().markUnread();
	}

	@Override
	public void markRead(String[] uids) {
		if (!fragment.isVisibleEmpty(uids)) {
			return;
		}

		fragment.getMessageView().markRead();
	}

	@Override
	public void setRead(String[] uids, boolean seen) {
		if (!fragment.isVisibleEmpty(uids)) {
			return;
		}

		fragment.getMessageView().setRead(seen);
	}

	@Override
	public void checkMail() {

	}

	@Override
	public void sync() {

	}

	@Override
	public void showHelp() {

	}

	@Override
	public void showAbout() {

	}

	@Override
	public void showFaq() {

	}

	@Override
	public void removeAttachments(String[] uids) {
		if (!fragment.isVisibleEmpty(uids)) {
			return;
		}

		fragment.getMessageView().removeAttachments();
	}

	@Override
	public void archive(String[] uids) {

	}
}
