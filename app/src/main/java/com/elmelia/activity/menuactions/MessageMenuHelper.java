/*
 * Fills an options menu by calling add and prepare methods in a fixed sequence. The message
 * variant draws from the fragment's MessageMenuController and does nothing until a message is
 * loaded. The three list variants delegate every item to a MessagesMenuHelper and differ only in
 * which items and which show-as-action values they request.
 */
package com.elmelia.activity.menuactions;

import android.view.Menu;
import android.view.MenuItem;

import com.elmelia.activity.messageactivity.MessageViewerFragment;

public class MessageMenuHelper {
    public static void populateMessageMenu(Menu menu, MessageViewerFragment fragment) {
        // Checked first so isMessageLoaded is never called on null; both early exits leave the
        // menu untouched.
        if (fragment == null) {
            return;
        }

        if (!fragment.isMessageLoaded()) {
            return;
        }

        MessageMenuController controller = fragment.getActionsMenu();
        // Attachments get an empty menu; for messages, the controller's flags must already be set
        // because several prepare methods read them.
        if (fragment.isAttachment()) {
            // there is no menus for attachments
        } else {
            controller.prepareFolderMenu(menu);
            controller.prepareDeleteOptionsMenu(menu);
            controller.prepareForwardMenu(menu);
            controller.prepareMoveMenu(menu);
            controller.prepareOpenMenu(menu);
            controller.prepareExportMenu(menu);
            controller.prepareDeleteMenu(menu);
            controller.prepareSpamMenu(menu);
            controller.prepareHelpMenu(menu);
        }
    }

    /**
     * The largest list menu; unlike the compact form, it adds no export items.
     */
    public static void populateListMenu(Menu menu, MessagesMenuHelper helper) {
        helper.addOpenItems(menu);
        helper.addRefreshItem(menu);
        helper.addSearchItems(menu);
        helper.addDownloadItems(menu);
        helper.addSettingsItems(menu);
        helper.addReportSpamItems(menu);
        helper.addConfigureItems(menu);
        helper.addDeleteItemDefault(menu);
        helper.addShareItems(menu);
        helper.addDeleteItems(menu);
        helper.addNoOpItems(menu);
        helper.addFaqItems(menu);

        helper.addOutboxMenu(menu);
        helper.addUploadQueueMenu(menu);
        helper.addSaveItems(menu, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        helper.addSpamMenu(menu);
        helper.addMoveItems(menu);
        helper.updateFolderMenu(menu);
    }

    /**
     * Note the reversed argument order. Save and mark-unread always show, mark-read only if there
     * is room, and open, refresh and search are not added.
     */
    public static void populateListMenuAlt(MessagesMenuHelper helper, Menu menu) {
        helper.addSaveItems(menu, MenuItem.SHOW_AS_ACTION_ALWAYS);
        helper.addMarkReadItems(menu, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        helper.addMarkUnreadItems(menu, MenuItem.SHOW_AS_ACTION_ALWAYS);
        helper.addSettingsItems(menu);
        helper.addReportSpamItems(menu);
        helper.addConfigureItems(menu);
        helper.addDeleteItemDefault(menu);
        helper.addShareItems(menu);
        helper.addDeleteItems(menu);
        helper.addNoOpItems(menu);
        helper.addFaqItems(menu);
        helper.addSyncItems(menu);
        helper.addReplyItems(menu);
    }

    /**
     * Compact form: the same head and tail as populateListMenu without the middle group, plus
     * export items at the end.
     */
    public static void populateListMenuCompact(Menu menu, MessagesMenuHelper helper) {
        helper.addOpenItems(menu);
        helper.addRefreshItem(menu);
        helper.addSearchItems(menu);
        helper.addOutboxMenu(menu);
        helper.addUploadQueueMenu(menu);
        helper.addSaveItems(menu, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        helper.addSpamMenu(menu);
        helper.addMoveItems(menu);
        helper.updateFolderMenu(menu);
        helper.addExportItems(menu);
    }
}
