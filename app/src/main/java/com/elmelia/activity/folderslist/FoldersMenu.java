/*
 * Builds the folder list options menu and turns item selections into synchronous events on the
 * given bus. Compose, home, refresh and a menu event are added on every tab. Sync is added only on
 * the Folders tab for a known protocol, and a show-menu item only on RecentMoveTargets.
 */
package com.elmelia.activity.folderslist;

import android.view.Menu;
import android.view.MenuItem;

import com.elmelia.DrawableIds;
import com.elmelia.IconSet;
import com.elmelia.ProtocolChecks;
import com.elmelia.Strings;
import com.elmelia.activity.MdActivity;
import com.jalnetor.commons.events.EventBus;

public class FoldersMenu {
    private EventBus eventBus;
    private String accountEmail;
    private IconSet menuIcons;

    public FoldersMenu(EventBus eventBus, String accountEmail, MdActivity activity) {
        this.eventBus = eventBus;
        this.accountEmail = accountEmail;
        menuIcons = new IconSet(activity);
    }

    public boolean addMenuItems(Menu menu, FolderTab tab) {
        // Item ids 15 to 19 and 27 are matched again in onMenuItemSelected, so changing an id here
        // requires changing it there too.
        menu.add(0, 15, 0, Strings.compose()).setIcon(menuIcons.composeIcon);
        menu.add(0, 18, 0, Strings.home()).setIcon(DrawableIds.ic_menu_home);
        menu.add(0, 16, 0, Strings.refresh()).setIcon(menuIcons.refreshIcon);
        menu.add(0, 17, 0, Strings.menuEvent()).setIcon(menuIcons.menuEventIcon);

        if (tab == FolderTab.Folders) {
            if (isSyncEnabled()) {
                menu.add(0, 19, 0, Strings.sync()).setIcon(menuIcons.syncIcon);
            }
        }

        if (tab == FolderTab.RecentMoveTargets) {
            menu.add(0, 27, 0, Strings.showMenu());
        }

        return true;
    }

    public boolean onMenuItemSelected(MenuItem item) {
        // Unknown ids return false so the caller can handle them. Each known id publishes one
        // event; for example, id 18 (home) fires TabRefreshListener.onRefresh.
        switch (item.getItemId()) {
            case 15:

                eventBus.getSyncPublisher(ComposeRequestListener.class).onCompose();
                return true;
            case 16:
                eventBus.getSyncPublisher(RefreshEvent.class).onRefreshRequested();
                return true;
            case 17:
                eventBus.getSyncPublisher(MenuEventListener.class).onMenuEvent();
                return true;
            case 18:
                eventBus.getSyncPublisher(TabRefreshListener.class).onRefresh();
                return true;
            case 19:
                eventBus.getSyncPublisher(FolderActionListener.class).onAction();
                return true;
            case 27:
                eventBus.getSyncPublisher(ShowMenuEvent.class).onShowMenu();
                return true;
        }

        return false;
    }

    /**
     * Sync is offered only when requireKnownProtocol accepts the account email.
     */
    private boolean isSyncEnabled() {
        return ProtocolChecks.requireKnownProtocol(accountEmail);
    }
}
