/*
 * Adds single items and submenus to an Android Menu, using the ids MenuActionDispatcher switches
 * on, titles from Strings and icons from one of two ThemeIcons sets. The constructor builds a
 * normal set and a context-menu set and selects the normal one. selectActionSet swaps which set
 * later calls take icons from, so it must be called before adding items for a context menu.
 * Methods that return the MenuItem let callers adjust the added item further.
 */
package com.elmelia.activity.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.jalnetor.commons.overflow.MenuItem2;
import com.jalnetor.commons.utils.MenuItemUtils;
import com.elmelia.R;
import com.elmelia.ThemeIcons;
import com.elmelia.UiHelper;
import com.elmelia.Strings;
import com.elmelia.sanebox.SaneBoxHelper;
import com.elmelia.helpers.AppHelper;

import java.util.List;

public class MenuPopulator {

    /**
     * Icon sets built once at construction; activeActions always points at one of the two.
     */
    private ThemeIcons normalActions;
    private ThemeIcons compactActions;
    private ThemeIcons activeActions;

    public MenuPopulator(Context context) {
        normalActions = UiHelper.getIconTheme(context);
        compactActions = UiHelper.createContextTheme(context);
        // Selecting here means activeActions is set before any add method reads an icon from it.
        selectActionSet(false);
    }

    /**
     * Adds the item with a title only and no icon.
     */
    private MenuItem addItem(Menu menu, int id, String caption) {
        return MenuItemUtils.addMenuItem(menu, id, caption);
    }

    private MenuItem addItemWithOrder(Menu menu, int id, String caption, int iconId) {
        return MenuItemUtils.addMenuItem(menu, id, caption, iconId);
    }

    /**
     * Adds the item with a Drawable taken from the active icon set.
     */
    private MenuItem addItemWithIcon(Menu menu, int id, String caption, Drawable icon) {
        return MenuItemUtils.addMenuItem(menu, id, caption, icon);
    }

    public void addPlaceholder(Menu menu) {
    }

    public void addPrintItem(Menu menu) {
        MenuItemUtils.addMenuItem(menu, R.id.full_print, Strings.printAll());
    }

    public void addTestItem(Menu menu) {
        MenuItemUtils.addMenuItem(menu, R.id.test, Strings.translate("Test"));
    }

    public void addDeleteItem(Menu menu) {
        MenuItemUtils.addMenuItem(menu, R.id.delete, Strings.markSpam());
    }

    public void addFindItem(Menu menu) {
        MenuItemUtils.addMenuItem(menu, R.id.find, Strings.find());
    }

    public void addClassifySenderItem(Menu menu) {
        MenuItemUtils.addMenuItem(menu, R.id.full_classify_sender, Strings.translate("Classify Sender"));
    }

    public void addSnoozeItem(Menu menu) {
        MenuItemUtils.addMenuItem(menu, R.id.full_snooze, Strings.localize("Snooze"));
    }

    /**
     * With a submenu, its header (group, id and order all 0) carries the delete title and icon. It
     * holds two entries: pop3 for device-only and imap for device-and-server, and the returned
     * item is the header. Without a submenu, a single move_to_sent_folder item is added and
     * returned. The dispatcher has no case for id 0, so only the entries act.
     */
    public MenuItem addAccountMoveItem(Menu menu, boolean addSubMenu) {
        MenuItem moveItem;
        if (addSubMenu) {
            SubMenu subMenu = menu.addSubMenu(0, 0, 0, Strings.delete());
            MenuItemUtils.setSubMenuIcon(subMenu, activeActions.deleteIcon);
            subMenu.add(0, R.id.pop3, 0, Strings.deviceOnly());
            subMenu.add(0, R.id.imap, 0, Strings.deviceAndServer());
            moveItem = subMenu.getItem();
        } else {
            moveItem = MenuItemUtils.addMenuItem(menu, R.id.move_to_sent_folder, Strings.delete(), activeActions.deleteIcon);
        }
        return moveItem;
    }

    public void addSpamItem(Menu menu) {
        MenuItemUtils.addMenuItem(menu, R.id.spam, Strings.spam(), activeActions.spamIcon);
    }

    public void addSaneBoxItems(Menu menu, MessageMenuFlags flags) {
        // Items come from SaneBoxHelper, built from the flags, and are placed under one SaneBox
        // submenu with the active set's icon.
        List<MenuItem2> saneBoxItems = SaneBoxHelper.buildFolderMenu(flags);
        AppHelper.addSubMenuWithItems(menu, activeActions.icActionSaneboxIcon, Strings.localize("SaneBox"), saneBoxItems);
    }

    /**
     * true picks the compact context-menu icons and false the normal ones. Only items added
     * afterwards are affected.
     */
    public void selectActionSet(boolean isContextMenu) {
        activeActions = isContextMenu ? compactActions : normalActions;
    }

    public void addMarkSpamItem(Menu menu) {
        // mark_spam_address is shown with the move-to-folder title and icon.
        MenuItemUtils.addMenuItem(menu, R.id.mark_spam_address, Strings.moveToFolder(), activeActions.moveIcon);
    }

    public void addMoveAccountItem(Menu menu) {
        MenuItemUtils.addMenuItem(menu, R.id.transfer_to_account, Strings.localize("Move between accounts"));
    }

    public void addCopyAccountItem(Menu menu) {
        MenuItemUtils.addMenuItem(menu, R.id.copy_to_account, Strings.localize("Copy between accounts"));
    }

    public void addSeparator(Menu menu) {
    }

    public void addArchiveItem(Menu menu) {
        MenuItemUtils.addMenuItem(menu, R.id.archive, Strings.unflag(), activeActions.clearFlagIcon);
    }

    public void addDeleteSpamItem(Menu menu) {
        MenuItemUtils.addMenuItem(menu, R.id.full_delete, Strings.flag(), activeActions.setFlagIcon, 1, false);
    }

    /**
     * The dispatcher maps full_mark_as_read to onSetSeen(uids, false) and full_mark_as_unread to
     * onSetSeen(uids, true).
     */
    public MenuItem addMarkReadItem(Menu menu) {
        return MenuItemUtils.addMenuItem(menu, R.id.full_mark_as_read, Strings.markUnread(), activeActions.markAsUnreadIcon);
    }

    public void addMarkUnreadItem(Menu menu) {
        addItem(menu, R.id.mark_unread, Strings.markUnread());
    }

    public void addRemindItem(Menu menu) {
        addItemWithIcon(menu, R.id.remind, Strings.remind(), activeActions.sendIcon);
    }

    public void addFlagItem(Menu menu) {
        addItem(menu, R.id.flag, Strings.flag());
    }

    public void addUnflagItem(Menu menu) {
        addItem(menu, R.id.unflag, Strings.unflag());
    }

    public void addReplyItem(Menu menu) {
        addItemWithIcon(menu, R.id.reply, Strings.replyMessage(), activeActions.sendIcon);
    }

    public void addForwardItem(Menu menu) {
        addItem(menu, R.id.forward, Strings.forwardMessage());
    }

    public MenuItem addReplyAllItem(Menu menu) {
        // The reply_all id carries the refresh title and icon; the dispatcher answers it with
        // onRefresh.
        return addItemWithIcon(menu, R.id.reply_all, Strings.refresh(), activeActions.refreshIcon);
    }

    public MenuItem addLabelItem(Menu menu) {
        return MenuItemUtils.addMenuItem(menu, R.id.labels, Strings.labels());
    }

    public void addSortItem(Menu menu) {
        addItemWithIcon(menu, R.id.sort_folders, Strings.sortFolders(), activeActions.chooseFolderIcon);
    }

    public MenuItem addSaveItem(Menu menu) {
        return MenuItemUtils.addMenuItem(menu, R.id.compose_save, Strings.compose(), activeActions.composeIcon);
    }

    public void addPinItem(Menu menu) {
        addItemWithIcon(menu, R.id.pin_control, Strings.pin(), activeActions.recoverIcon);
    }

    public void addForwardAttachmentItem(Menu menu) {
        MenuItemUtils.addMenuItem(menu, R.id.full_forward_as_attachment, Strings.localize("Forward as attachment"));
    }

    public MenuItem addStarItem(Menu menu) {
        // The full_mark_as_unread id carries the mark-read title and icon.
        return MenuItemUtils.addMenuItem(menu, R.id.full_mark_as_unread, Strings.markRead(), activeActions.markAsReadIcon);
    }

    public MenuItem addMarkAllItem(Menu menu) {
        return MenuItemUtils.addMenuItem(menu, R.id.full_mark_all, Strings.markAll(), activeActions.selectAllIcon);
    }

    public MenuItem addExportItem(Menu menu) {
        // full_search_results carries the select title; the dispatcher answers it by showing the
        // list's selection checkboxes.
        return MenuItemUtils.addMenuItem(menu, R.id.full_search_results, Strings.select(), activeActions.selectAllIcon);
    }

    public MenuItem addHideItem(Menu menu) {
        return MenuItemUtils.addMenuItem(menu, R.id.full_hide_messages, Strings.hide(), activeActions.filterIcon);
    }

    public void addNotSpamItem(Menu menu) {
        MenuItemUtils.addMenuItem(menu, R.id.mark_not_spam, Strings.notSpam());
    }

    public void addFromSpamItem(Menu menu) {
        // Same title as addNotSpamItem. However, move_from_spam is routed to
        // MessageActions.moveFromSpam, while mark_not_spam goes to MenuCommands.onNotSpam.
        MenuItemUtils.addMenuItem(menu, R.id.move_from_spam, Strings.notSpam());
    }
}
