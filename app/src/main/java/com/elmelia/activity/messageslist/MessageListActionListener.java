/*
 * Receives menu actions for the message list and forwards each one to the fragment, its messages
 * source or controller, or an app service. Nearly every action first returns quietly while the
 * fragment is busy. Actions that take uids also return when the fragment rejects the selection.
 * Only after both checks pass does the call go through, so a busy or invalid state drops the
 * action without any message.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.SyncPolicy;
import com.elmelia.activity.menuactions.MessageMenuActions;
import com.elmelia.injection.AppServices;
import com.elmelia.preferences.AccountPreferencesActivity;
import com.elmelia.preferences.GlobalPreferencesActivity;

class MessageListActionListener implements MessageMenuActions {
    final MessageListFragment owner;

    MessageListActionListener(MessageListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void setRead(String[] messageUids, boolean seen) {
        // The busy check runs first, so the selection is not validated while an operation is in
        // progress.
        if (owner.isBusy()) {
            return;
        }
        if (!owner.isValidSelection(messageUids)) {
            return;
        }

        owner.setRead(messageUids, seen);
    }

    /**
     * Takes no selection, so only the busy check applies before the fragment refreshes.
     */
    @Override
    public void checkMail() {
        if (owner.isBusy()) {
            return;
        }
        owner.refresh();
    }

    @Override
    public void markUnread(String[] r) {
        if (owner.isBusy()) {
            return;
        }
        if (!owner.isValidSelection(r)) {
            return;
        }
        owner.markUnread(r);
    }

    @Override
    public void markRead(String[] r) {
        if (owner.isBusy()) {
            return;
        }
        if (!owner.isValidSelection(r)) {
            return;
        }
        owner.markRead(r);
    }

    @Override
    public void saveMessages(String[] uids, SyncPolicy mode) {
        if (owner.isBusy()) {
            return;
        }
        if (!owner.isValidSelection(uids)) {
            return;
        }
        owner.saveMessages(uids, mode);
    }

    @Override
    public void archive(String[] uids) {
        if (owner.isBusy()) {
            return;
        }
        if (!owner.isValidSelection(uids)) {
            return;
        }
        owner.archive(uids);
    }

    @Override
    public void toggleStar(String[] uids) {
        if (owner.isBusy()) {
            return;
        }
        if (!owner.isValidSelection(uids)) {
            return;
        }
        owner.toggleStar(uids);
    }

    /**
     * Only asks the adapter to redraw; this method changes no selection state itself.
     */
    @Override
    public void clearSelection() {
        if (owner.isBusy()) {
            return;
        }
        owner.messagesAdapter.notifyDataSetChanged();
    }

    /**
     * Goes to the shared mailboxes service rather than through the fragment.
     */
    @Override
    public void clearAll() {
        if (owner.isBusy()) {
            return;
        }
        AppServices.getMailboxes().clearAll();
    }

    /**
     * Opens the account preferences screen for the list's account; it selects no messages.
     */
    @Override
    public void selectAll() {
        if (owner.isBusy()) {
            return;
        }
        AccountPreferencesActivity.start(owner.getActivity(), owner.listArgs.account);
    }

    /**
     * Opens the global preferences screen.
     */
    @Override
    public void showHeaders() {
        if (owner.isBusy()) {
            return;
        }
        GlobalPreferencesActivity.start(owner.getActivity());
    }

    /**
     * Calls the account service's search, whereas openSearch below goes through the fragment.
     */
    @Override
    public void search() {
        if (owner.isBusy()) {
            return;
        }
        owner.accountService.search();
    }

    @Override
    public void openSearch() {
        if (owner.isBusy()) {
            return;
        }
        owner.openSearch();
    }

    @Override
    public void setFlagged(String[] uids, boolean v) {
        if (owner.isBusy()) {
            return;
        }
        if (!owner.isValidSelection(uids)) {
            return;
        }
        owner.setFlagged(uids, v);
    }

    /**
     * Help, like markSpam and removeAttachments, goes to the messages source rather than to a
     * fragment method.
     */
    @Override
    public void showHelp() {
        if (owner.isBusy()) {
            return;
        }
        owner.getMessagesSource().showHelp();
    }

    @Override
    public void showAbout() {
        if (owner.isBusy()) {
            return;
        }
        // Goes to the messages controller, not the fragment or its source.
        owner.messagesController.showAbout();
    }

    @Override
    public void sync() {
        if (owner.isBusy()) {
            return;
        }
        owner.sync();
    }

    @Override
    public void markSpam(String[] uids) {
        if (owner.isBusy()) {
            return;
        }
        if (!owner.isValidSelection(uids)) {
            return;
        }
        owner.getMessagesSource().markSpam(uids);
    }

    @Override
    public void removeAttachments(String[] uids) {
        if (owner.isBusy()) {
            return;
        }
        if (!owner.isValidSelection(uids)) {
            return;
        }
        owner.getMessagesSource().removeAttachments(uids);
    }

    /**
     * The only action without a busy check: it calls the fragment's onRestart even while an
     * operation is running.
     */
    @Override
    public void showFaq() {
        owner.onRestart();
    }

    @Override
    public void share(String[] uids) {
        if (owner.isBusy()) {
            return;
        }
        if (!owner.isValidSelection(uids)) {
            return;
        }
        owner.share(uids);
    }
}
