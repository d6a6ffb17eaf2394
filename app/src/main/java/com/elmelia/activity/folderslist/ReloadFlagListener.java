/*
 * Marks the folder menu state as suspended when its owner is detached.
 */
package com.elmelia.activity.folderslist;

class ReloadFlagListener implements OnDetach {
    final FolderMenuState owner;

    ReloadFlagListener(FolderMenuState owner) {
        this.owner = owner;
    }

    @Override
    public void onDetach() {
        owner.suspended = true;
    }
}
