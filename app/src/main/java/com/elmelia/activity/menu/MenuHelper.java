/*
 * Static builders that fill an Android Menu for the message screens. addMessageItems asks the
 * fragment's MessageMenu for per-message items, and each of those applies its own FolderFlags
 * checks. The inflate methods call a MessageMenuController in a fixed sequence for full, compact
 * and selection menus, and inflateSimpleMenu adds three items directly. The oldCheckboxes
 * preference and the dark theme decide which of several items appear.
 */
package com.elmelia.activity.menu;

import android.content.Context;
import android.view.Menu;

import com.jalnetor.commons.utils.MenuItemUtils;
import com.elmelia.IconAttributes;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.ViewHelpers;
import com.elmelia.activity.messageactivity.MessageFragment;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.preferences.Preferences;

public class MenuHelper {

    /**
     * Adds nothing unless a fragment is present, its message is loaded and it has no attached URI.
     * The delete item is the only one passed to setShowIfRoom here.
     */
    public static void addMessageItems(Menu menu, MessageFragment fragment) {
        if (fragment != null && fragment.isMessageLoaded()) {
            // The returned MessageMenu must already have had setFlags called, because several of
            // the add methods below read its flags.
            MessageMenu messageMenu = fragment.getOptionsMenu();

            if (!fragment.hasAttachedUri()) {
                messageMenu.addUnstarItems(menu);
                MenuItemUtils.setShowIfRoom(messageMenu.addDeleteItem(menu));
                messageMenu.addReadItems(menu);
                messageMenu.addUnreadItems(menu);
                messageMenu.addMoveItems(menu);
                messageMenu.addSpamFilterItems(menu);
                messageMenu.addSpamItems(menu);
                messageMenu.addNotSpamItems(menu);
                messageMenu.addEmptyItems(menu);
                messageMenu.addFromSpamItems(menu);
            }
        }
    }

    /**
     * Search, favourite and move items go through setShowIfRoom, while the rest are added plainly
     * in call order. oldCheckboxes picks either the settings item or the help item, never both,
     * and view items appear only under a dark theme.
     */
    public static void inflateFullMenu(Menu menu, MessageMenuController messageMenuController) {
        MenuItemUtils.setShowIfRoom(messageMenuController.addSearchItem(menu));

        MenuItemUtils.setShowIfRoom(messageMenuController.addFavoriteItem(menu));

        messageMenuController.addStarItems(menu);
        messageMenuController.addMarkItem(menu);
        MenuItemUtils.setShowIfRoom(messageMenuController.addMoveItem(menu));

        messageMenuController.addSelectItems(menu);
        messageMenuController.addUnselectItems(menu);
        messageMenuController.addForwardItems(menu);
        messageMenuController.addExportItems(menu);
        messageMenuController.addReplyItems(menu);
        messageMenuController.addCreateItems(menu);
        messageMenuController.addFilterItems(menu);
        messageMenuController.addEditItems(menu);
        messageMenuController.addOutboxItems(menu);
        messageMenuController.addSentUploadItems(menu);

        if (Preferences.peek().oldCheckboxes) {
            messageMenuController.addSettingsItem(menu);
        } else {
            messageMenuController.addHelpItem(menu);
        }

        messageMenuController.addFlagItems(menu);
        messageMenuController.addOptionalItems(menu);
        messageMenuController.addPrintItems(menu);
        messageMenuController.addBasicItems(menu);
        if (CommonHelper.isDarkTheme()) {
            messageMenuController.addViewItems(menu);
        }
    }

    /**
     * A shorter variant of inflateFullMenu. It drops the mark, move, select, unselect, forward,
     * export, reply, create, filter and edit groups, adds sort items, and places print after the
     * basic items instead of before them.
     */
    public static void inflateCompactMenu(Menu menu, MessageMenuController controller) {
        MenuItemUtils.setShowIfRoom(controller.addSearchItem(menu));

        MenuItemUtils.setShowIfRoom(controller.addFavoriteItem(menu));

        controller.addStarItems(menu);

        controller.addOutboxItems(menu);
        controller.addSentUploadItems(menu);

        if (Preferences.peek().oldCheckboxes) {
            controller.addSettingsItem(menu);
        } else {
            controller.addHelpItem(menu);
        }

        controller.addFlagItems(menu);
        controller.addOptionalItems(menu);
        controller.addBasicItems(menu);
        controller.addPrintItems(menu);
        controller.addSortItems(menu);

        if (CommonHelper.isDarkTheme()) {
            controller.addViewItems(menu);
        }
    }

    public static void inflateSelectionMenu(MessageMenuController messageMenuController, Menu menu) {
        // The finally block calls setIconSet(false) even if an add call throws, so the controller
        // is not left with the true setting when later menus are built.
        messageMenuController.setIconSet(true);
        try {
            // Both branches add the same items but differ in order and emphasis. With
            // oldCheckboxes, settings, copy and move get setShowIfRoom; otherwise settings gets
            // setShowAlways and only move gets setShowIfRoom.
            if (Preferences.peek().oldCheckboxes) {
                MenuItemUtils.setShowIfRoom(messageMenuController.addSettingsItem(menu));

                MenuItemUtils.setShowIfRoom(messageMenuController.addCopyItem(menu));
                messageMenuController.addMarkItem(menu);
                MenuItemUtils.setShowIfRoom(messageMenuController.addMoveItem(menu));

                messageMenuController.addForwardItems(menu);
                messageMenuController.addExportItems(menu);

                messageMenuController.addSelectItems(menu);
                messageMenuController.addUnselectItems(menu);
                messageMenuController.addReplyItems(menu);
                messageMenuController.addCreateItems(menu);
                messageMenuController.addFilterItems(menu);
                messageMenuController.addEditItems(menu);

                messageMenuController.addDeleteItems(menu);
                messageMenuController.addArchiveItems(menu);
            } else {
                MenuItemUtils.setShowAlways(messageMenuController.addSettingsItem(menu));

                MenuItemUtils.setShowIfRoom(messageMenuController.addMoveItem(menu));

                messageMenuController.addForwardItems(menu);
                messageMenuController.addExportItems(menu);
                messageMenuController.addCopyItem(menu);
                messageMenuController.addMarkItem(menu);

                messageMenuController.addSelectItems(menu);
                messageMenuController.addUnselectItems(menu);
                messageMenuController.addReplyItems(menu);
                messageMenuController.addCreateItems(menu);
                messageMenuController.addFilterItems(menu);
                messageMenuController.addEditItems(menu);

                messageMenuController.addDeleteItems(menu);
                messageMenuController.addArchiveItems(menu);
            }
        } finally {
            messageMenuController.setIconSet(false);
        }

        // Runs after the icon set is restored, passing the finished menu and a limit of 4 to
        // CommonHelper.limitMenuItems.
        CommonHelper.limitMenuItems(menu, 4);
    }

    /**
     * Compose and contacts get theme icons and setShowIfRoom, and export is added with no icon.
     * The contacts item reuses the theme's sync icon.
     */
    public static void inflateSimpleMenu(Context context, Menu menu) {
        IconAttributes themeIcons = ViewHelpers.iconsTheme(context);
        MenuItemUtils.setShowIfRoom(MenuItemUtils.addMenuItem(menu, R.id.items_compose_message, Strings.compose(), themeIcons.composeIcon));
        MenuItemUtils.setShowIfRoom(MenuItemUtils.addMenuItem(menu, R.id.items_contacts, Strings.contacts(), themeIcons.syncIcon));
        MenuItemUtils.addMenuItem(menu, R.id.items_export, Strings.export());
    }

}
