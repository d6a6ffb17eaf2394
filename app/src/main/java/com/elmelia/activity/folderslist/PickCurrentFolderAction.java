/*
 * Picks the path held by the owner's iconSet when the pick event fires, and does nothing while the
 * owner is suspended.
 */
package com.elmelia.activity.folderslist;

class PickCurrentFolderAction implements PickCurrentFolderEvent {
    final FolderMenuState owner;


    PickCurrentFolderAction(FolderMenuState owner) {
        this.owner = owner;
    }


    @Override
    public void onPickCurrentFolder() {
        if (owner.suspended) {
            return;
        }

        owner.onItemPicked(owner.iconSet.getPath());
    }
}
