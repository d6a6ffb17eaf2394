/*
 * Relays the extra menu action to this tab's own bus, and drops it when another tab is current.
 */
package com.elmelia.activity.folderslist;

class TabExtraMenuForwarder implements ExtraMenuAction {
    final TabEventHub owner;


    TabExtraMenuForwarder(TabEventHub owner) {
        this.owner = owner;
    }


    @Override
    public void onExtraMenuAction() {
        if (owner.isCurrentTab()) {
            owner.get(ExtraMenuAction.class).onExtraMenuAction();
        }
    }
}
