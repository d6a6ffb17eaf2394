/*
 * Builds the per-message menu and routes its clicks. The constructor creates the item factory and
 * the click handler from the viewer fragment and works out whether delete options apply. setFlags
 * must supply a FolderActionFlags before any prepare method that checks a flag, and each prepare
 * method adds at most one item or submenu through MessageMenuItems.
 */
package com.elmelia.activity.menuactions;

import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.ProtocolTypes;
import com.elmelia.ServiceLocator;
import com.elmelia.activity.messageactivity.MessageViewerFragment;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.mailparse.MailUtils;
import com.elmelia.preferences.Preferences;
import com.elmelia.spam.SpamTraining;

public class MessageMenuController {
    private MessageMenuItems menuItems;
    private MessageMenuClickHandler clickHandler;
    private boolean hasDeleteOptions;
    private String account;
    private FolderActionFlags flags;

    public MessageMenuController(MessageViewerFragment fragment, String messageAccount, String openFolder, boolean enableRemoteFolderTree) {
        FragmentActivity activity = fragment.getActivity();
        ServiceLocator provider = fragment.getServices();
        menuItems = new MessageMenuItems(activity);
        clickHandler = new MessageMenuClickHandler(activity, provider, messageAccount);

        account = MailUtils.getDisplayNameOf(messageAccount);
        // Delete options apply when the open folder is visible for this account or when the
        // account's protocol is POP3.
        boolean hasTrash = FolderNames.isVisibleFolder(messageAccount, openFolder, enableRemoteFolderTree);
        hasDeleteOptions = hasTrash || ProtocolTypes.isPop3(account);
    }

    public boolean handleMenuItem(MenuItem item) {
        String[] selectedList = new String[0];
        selectedList = CollectionUtils.nullToEmpty(selectedList);
        return clickHandler.handleMenuItem(item, selectedList);
    }

    public void prepareDeleteMenu(Menu menu) {
        // Requires flags set through setFlags; adds the MENU_RENAME item, which the handler routes
        // to markRead.
        if (!flags.canDelete()) {
            return;
        }

        menuItems.addRenameItem(menu);
    }

    public void prepareOpenMenu(Menu menu) {
        // Adds the MENU_STAR item, which the handler routes to markUnread.
        if (!flags.canOpen()) {
            return;
        }

        menuItems.addStarItem(menu);
    }

    public void prepareMoveMenu(Menu menu) {
        menuItems.addMoveItem(menu);
    }

    public void prepareForwardMenu(Menu menu) {
        menuItems.addCopyItem(menu);
    }

    public void prepareFolderMenu(Menu menu) {
        menuItems.addMarkUnreadItem(menu, MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    public void setFlags(FolderActionFlags flags) {
        this.flags = flags;
    }

    public void prepareDeleteOptionsMenu(Menu menu) {
        // Gated on the move flag; the submenu form is used only when shouldPromptForDeleteOptions
        // returns true.
        if (!flags.canMove()) {
            return;
        }

        menuItems.addForwardSubmenu(menu, shouldPromptForDeleteOptions());
    }

    private boolean shouldPromptForDeleteOptions() {
        // Example: with hasDeleteOptions false the result is false and no preferences are loaded;
        // with it true, the loaded promptForDeleteOptions preference decides.
        return !hasDeleteOptions ? false : Preferences.loadCopy().promptForDeleteOptions;
    }

    public void prepareSpamMenu(Menu menu) {
        if (SpamTraining.isDisabled()) {
            return;
        }

        // Requires spam training to be enabled and the print flag to be set; the MENU_CONFIGURE
        // item it adds is routed to markSpam.
        if (flags.canPrint()) {
            menuItems.addConfigureItem(menu);
        }
    }

    public void prepareHelpMenu(Menu menu) {
        menuItems.addNoOpItem(menu);
    }

    public void prepareExportMenu(Menu menu) {
        if (!flags.canExport()) {
            return;
        }
        menuItems.addShareItem(menu);
    }

}
