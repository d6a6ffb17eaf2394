/*
 * Builds the folder list's options menu for the given tab and turns item selections into events.
 * Each handled item id is matched to a listener interface fetched from the EventBus, and that
 * listener is called. The new-folder item is added on every tab. The pick-folder item needs the
 * Folders or Local tab and a non-empty email. The recent-tab item appears only on
 * RecentMoveTargets.
 */
package com.elmelia.activity.folderslist;

import android.view.Menu;
import android.view.MenuItem;

import com.jalnetor.commons.utils.MenuItemUtils;
import com.elmelia.ThemeIcons;
import com.elmelia.StringChecks;
import com.elmelia.Strings;
import com.elmelia.activity.MdActivity;
import com.jalnetor.commons.events.EventBus;

public class FolderMenu {
    private EventBus eventBus;
    private String email;
    private ThemeIcons icons;

    public FolderMenu(EventBus eventBus, String email, MdActivity activity) {
        super();
        this.eventBus = eventBus;
        this.email = email;
        this.icons = new ThemeIcons(activity);
    }

    public boolean prepareMenu(Menu menu, FolderListTab tab) {
        MenuItemUtils.addMenuItem(menu, 16, Strings.localize("New folder"), icons.addFolderId, 2);

        // Both conditions must hold. For example, the Local tab with an empty email gets no
        // pick-folder item.
        if ((tab == FolderListTab.Folders || tab == FolderListTab.Local) && (hasEmail())) {
            MenuItemUtils.addMenuItem(menu, 17, Strings.menuPickFolder(), icons.chooseFolderId, 2);
        }

        if (tab == FolderListTab.RecentMoveTargets) {
            MenuItemUtils.addMenuItem(menu, 25, Strings.menuRecentTabAction(), -1, 0);
        }

        return true;
    }

    /**
     * Ids 15 and 14 are dispatched as well, although prepareMenu adds neither of them. Any id not
     * listed returns false, so the caller can handle it.
     */
    public boolean onMenuItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 16:
                eventBus.get(MainMenuAction.class).onMainMenuAction();
                return true;

            case 17:
                eventBus.get(PickCurrentFolderEvent.class).onPickCurrentFolder();
                return true;

            case 25:
                eventBus.get(RecentTabMenuAction.class).onRecentTabMenuAction();
                return true;

            case 15:
                eventBus.get(SecondaryMenuAction.class).onSecondaryMenuAction();
                return true;

            case 14:
                eventBus.get(ExtraMenuAction.class).onExtraMenuAction();
                return true;

            default:
                return false;
        }
    }

    private boolean hasEmail() {
        return StringChecks.isNotEmpty(email);
    }

}
