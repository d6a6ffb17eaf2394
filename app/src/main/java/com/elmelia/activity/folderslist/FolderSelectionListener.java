/*
 * Turns an expand request into an open-path event on the fragment's bus, sending the current tab,
 * the mailbox and name, and the list's first visible position.
 */
package com.elmelia.activity.folderslist;

class FolderSelectionListener implements FolderExpandListener {
    final FoldersListFragment owner;

    FolderSelectionListener(FoldersListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onExpand(String mailbox, String name) {
        owner.eventBus.publisher(OpenPathListener.class).onOpenPath(owner.state.tab, mailbox, name, owner.listView.getFirstVisiblePosition());
    }
}
