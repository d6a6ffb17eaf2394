/*
 * Relays the secondary menu action to this tab's own bus, and drops it when another tab is
 * current.
 */
package com.elmelia.activity.folderslist;

class TabSecondaryMenuForwarder implements SecondaryMenuAction {
    final TabEventHub owner;


    TabSecondaryMenuForwarder(TabEventHub owner) {
        this.owner = owner;
    }


    @Override
    public void onSecondaryMenuAction() {
        if (owner.isCurrentTab()) {
            owner.get(SecondaryMenuAction.class).onSecondaryMenuAction();
        }
    }
}
