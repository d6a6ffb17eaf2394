/*
 * Relays the main menu action to this tab's own bus, and drops it when another tab is current.
 */
package com.elmelia.activity.folderslist;

class TabMainMenuForwarder implements MainMenuAction {
    final TabEventHub owner;


    TabMainMenuForwarder(TabEventHub owner) {
        this.owner = owner;
    }


    @Override
    public void onMainMenuAction() {
        if (owner.isCurrentTab()) {
            owner.get(MainMenuAction.class).onMainMenuAction();
        }
    }
}
