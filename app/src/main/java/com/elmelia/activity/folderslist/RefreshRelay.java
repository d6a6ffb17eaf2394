/*
 * Passes refresh requests from the shared bus to the controller's own bus, but only for the
 * current tab.
 */
package com.elmelia.activity.folderslist;

class RefreshRelay implements RefreshEvent {
    final FoldersListController controller;

    RefreshRelay(FoldersListController aFoldersListController) {
        controller = aFoldersListController;
    }

    @Override
    public void onRefreshRequested() {
        if (controller.isCurrentTab())
            controller.getEvent(RefreshEvent.class).onRefreshRequested();
    }
}
