/*
 * Forwards a FolderActionListener event from the shared bus to the controller's own bus, but only
 * while the controller's tab is current.
 */
package com.elmelia.activity.folderslist;

class ActionRelay implements FolderActionListener {
    final FoldersListController controller;

    ActionRelay(FoldersListController aFoldersListController) {
        controller = aFoldersListController;
    }

    @Override
    public void onAction() {
        if (controller.isCurrentTab())
            controller.getEvent(FolderActionListener.class).onAction();
    }
}
