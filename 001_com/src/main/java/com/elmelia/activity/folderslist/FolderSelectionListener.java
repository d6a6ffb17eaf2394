package com.elmelia.activity.folderslist;

class FolderSelectionListener implements FolderExpandListener {
    final FoldersListFragment owner;

    FolderSelectionListener(FoldersListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onExpand(String mailbox) {
        owner.eventBus.publisher(OpenPathListener.class).onOpenPath(owner.state.tab, mailbox, owner.listView.getFirstVisiblePosition());
    }
}
