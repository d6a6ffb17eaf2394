/*
 * Relays the pick-current-folder event to this tab's own bus, and drops it when another tab is
 * current.
 */
package com.elmelia.activity.folderslist;

class TabPickFolderForwarder implements PickCurrentFolderEvent {
    final TabEventHub owner;


    TabPickFolderForwarder(TabEventHub owner) {
        this.owner = owner;
    }


    @Override
    public void onPickCurrentFolder() {
        if (owner.isCurrentTab()) {
            owner.get(PickCurrentFolderEvent.class).onPickCurrentFolder();
        }
    }
}
