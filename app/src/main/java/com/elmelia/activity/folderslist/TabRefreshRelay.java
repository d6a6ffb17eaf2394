/*
 * Forwards the home refresh event to the controller's private bus while this controller's tab is
 * current.
 */
package com.elmelia.activity.folderslist;

class TabRefreshRelay implements TabRefreshListener {
    final FoldersListController controller;

    TabRefreshRelay(FoldersListController aFoldersListController) {
        controller = aFoldersListController;
    }

    @Override
    public void onRefresh() {
        if (controller.isCurrentTab())
            controller.getEvent(TabRefreshListener.class).onRefresh();
    }
}
