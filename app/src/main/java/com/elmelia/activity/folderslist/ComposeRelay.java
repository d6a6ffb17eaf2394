/*
 * Passes compose requests from the shared bus to the controller's private bus, and drops them
 * whenever this controller's tab is not current.
 */
package com.elmelia.activity.folderslist;

class ComposeRelay implements ComposeRequestListener {
    final FoldersListController controller;

    ComposeRelay(FoldersListController aFoldersListController) {
        controller = aFoldersListController;
    }

    @Override
    public void onCompose() {
        if (controller.isCurrentTab())
            controller.getEvent(ComposeRequestListener.class).onCompose();
    }
}
