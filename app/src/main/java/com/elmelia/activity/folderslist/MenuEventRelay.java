/*
 * Relays the menu event to the controller's private bus only while the controller's tab is the
 * current one.
 */
package com.elmelia.activity.folderslist;

class MenuEventRelay implements MenuEventListener {
    final FoldersListController controller;

    MenuEventRelay(FoldersListController aFoldersListController) {
        controller = aFoldersListController;
    }

    @Override
    public void onMenuEvent() {
        if (controller.isCurrentTab())
            controller.getEvent(MenuEventListener.class).onMenuEvent();
    }
}
