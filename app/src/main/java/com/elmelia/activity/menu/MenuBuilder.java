/*
 * Fills Android menus for five screens: the main screen, the message list, an open message, bulk
 * selection and the outbox. Each builder calls item-adding methods on a MessageMenuState or a
 * MessageMenuPresenter in a fixed sequence, and pins some of the returned items with
 * MenuItemUtils.setShowAlways. Preferences.d().oldCheckboxes, AppHelper.isFabEnabled() and
 * AppHelper.isFlagSet() decide which of those calls run. The bulk builder puts the state into
 * selection mode around its calls and takes it back out in a finally block before capping the
 * shown items.
 */
package com.elmelia.activity.menu;

import android.content.Context;
import android.view.Menu;

import com.jalnetor.commons.utils.MenuItemUtils;
import com.elmelia.ThemeIcons;
import com.elmelia.Strings;
import com.elmelia.UiHelper;
import com.elmelia.activity.messageactivity.MessageFragment;
import com.elmelia.helpers.AppHelper;
import com.elmelia.preferences.Preferences;

public class MenuBuilder {
    /**
     * The compose item, id 14, is added and pinned only when AppHelper.isFabEnabled() returns
     * false. The other three items are added in every case.
     */
    public static void buildMainMenu(Context context, Menu menu) {
        ThemeIcons icons = UiHelper.getIconTheme(context);
        if (!AppHelper.isFabEnabled()) {
            MenuItemUtils.setShowAlways(MenuItemUtils.addMenuItem(menu, 14, Strings.composeTitle(), icons.composeIcon));
        }
        // the list answers 99 with the bug report mail and 101 with the diagnostics page
        MenuItemUtils.setShowAlways(MenuItemUtils.addMenuItem(menu, 99, Strings.get("Bug report"), icons.refreshIcon));
        // Neither of the last two items is passed to setShowAlways, unlike the bug report item
        // above them.
        MenuItemUtils.addMenuItem(menu, 101, Strings.diagnostics());
        MenuItemUtils.addMenuItem(menu, 88, Strings.getSortTitle());
    }

    /**
     * MessageMenuState's add methods each decide for themselves whether to add anything. Here,
     * only the items returned by the star, reply and flag calls are pinned.
     */
    public static void buildListMenu(Menu menu, MessageMenuState state) {
        if (!AppHelper.isFabEnabled()) {
            MenuItemUtils.setShowAlways(state.addStarItem(menu));
        }
        MenuItemUtils.setShowAlways(state.addReplyItem(menu));
        state.addCounterItem(menu);
        state.addForwardItem(menu);
        MenuItemUtils.setShowAlways(state.addFlagItem(menu));
        state.addSortItems(menu);
        state.addSearchItems(menu);
        state.addMoveItems(menu);
        state.addPrintItem(menu);
        state.addLabelItems(menu);
        state.addDeleteItems(menu);
        state.addPrintItems(menu);
        state.addLabelsItem(menu);
        state.addReadItems(menu);
        state.addSpamItem(menu);
        state.addCommonItems(menu);
        state.addSpamAllItem(menu);
        state.addOutboxItems(menu);
        state.addUploadQueueItems(menu);
        // Exactly one of the checkbox item or the select item is added, chosen by the
        // oldCheckboxes preference.
        if (Preferences.d().oldCheckboxes) {
            state.addCheckboxItem(menu);
        } else {
            state.addSelectItem(menu);
        }
        state.addSecondaryItems(menu);
        state.addCategoryItems(menu);
        state.addFolderItems(menu);
        state.addShareItems(menu);
        state.addPrimaryItems(menu);
        // The sync item goes last, and only when AppHelper.isFlagSet() is true.
        if (AppHelper.isFlagSet()) {
            state.addSyncItems(menu);
        }
    }

    public static void buildMessageMenu(Menu menu, MessageFragment fragment) {
        // A null fragment, or one whose message is not loaded yet, leaves the menu untouched.
        if (fragment == null || !fragment.isMessageLoaded()) {
            return;
        }

        // The presenter is taken from the fragment before the URI check. Every populate call below
        // fills the given menu in this order, and only the account-move item is pinned.
        MessageMenuPresenter presenter = fragment.getOptionsMenu();
        // A message opened from an attached URI gets no items at all, not even navigation.
        if (fragment.hasAttachedUri()) {
            return;
        }

        presenter.populateReadState(menu);
        MenuItemUtils.setShowAlways(presenter.populateAccountMove(menu));
        presenter.populateSaneBox(menu);
        presenter.populateMarkSpam(menu);
        presenter.populateDelete(menu);
        presenter.populateDeleteSpam(menu);
        presenter.populateArchive(menu);
        presenter.populateMoveAccounts(menu);
        presenter.populateCopyAccounts(menu);
        presenter.populateSeparator(menu);
        presenter.populateClassifySender(menu);
        presenter.populateSpamItems(menu);
        presenter.populateNotSpam(menu);
        presenter.populatePlaceholder(menu);
        presenter.populateFromSpam(menu);
        presenter.populateSnooze(menu);
    }

    /**
     * The state must be in selection mode while items are added, because that mode swaps both the
     * icon theme and the populator's action set. The finally block restores normal mode even if an
     * add call throws, so a later list or outbox build on the same state gets normal icons.
     */
    public static void buildBulkMenu(MessageMenuState state, Menu menu) {
        state.setSelectionMode(true);
        try {
            // The two branches add mostly the same items. With old checkboxes, the checkbox and
            // draft items are pinned and forward follows draft near the top. Otherwise the
            // checkbox item is set never-shown, and draft and forward come after print.
            if (Preferences.d().oldCheckboxes) {
                MenuItemUtils.setShowAlways(state.addCheckboxItem(menu));
                MenuItemUtils.setShowAlways(state.addDraftItem(menu));
                state.addForwardItem(menu);
                MenuItemUtils.setShowAlways(state.addFlagItem(menu));
                state.addAttachmentItems(menu);
                state.addMoveItems(menu);
                state.addPrintItem(menu);
                state.addSortItems(menu);
                state.addSearchItems(menu);
                state.addLabelItems(menu);
                state.addDeleteItems(menu);
                state.addPrintItems(menu);
                state.addLabelsItem(menu);
                state.addReadItems(menu);
                state.addSpamItem(menu);
                state.addCommonItems(menu);
                state.addSpamAllItem(menu);
                state.addExtraItems(menu);

            } else {
                MenuItemUtils.setShowNever(state.addCheckboxItem(menu));
                MenuItemUtils.setShowAlways(state.addFlagItem(menu));
                state.addAttachmentItems(menu);
                state.addMoveItems(menu);
                state.addPrintItem(menu);
                state.addDraftItem(menu);
                state.addForwardItem(menu);
                state.addSortItems(menu);
                state.addSearchItems(menu);
                state.addLabelItems(menu);
                state.addDeleteItems(menu);
                state.addPrintItems(menu);
                state.addLabelsItem(menu);
                state.addReadItems(menu);
                state.addSpamItem(menu);
                state.addCommonItems(menu);
                state.addSpamAllItem(menu);
                state.addExtraItems(menu);
            }
            // These two calls run in both modes, after either branch's items.
            state.addSpamReportItems(menu);
            state.addAccountItems(menu);
        } finally {
            state.setSelectionMode(false);
        }
        // The cap of 4 is applied only after every item is in and normal mode is back.
        AppHelper.limitShownMenuItems(menu, 4);
    }

    /**
     * Follows buildListMenu's opening: the star item is added only when the FAB is off, and the
     * reply item is pinned. It then adds a shorter set of items, plus the archive item, which the
     * list menu never adds.
     */
    public static void buildOutboxMenu(Menu menu, MessageMenuState state) {
        if (!AppHelper.isFabEnabled()) {
            MenuItemUtils.setShowAlways(state.addStarItem(menu));
        }
        MenuItemUtils.setShowAlways(state.addReplyItem(menu));
        state.addCounterItem(menu);
        state.addOutboxItems(menu);
        state.addUploadQueueItems(menu);
        if (Preferences.d().oldCheckboxes) {
            state.addCheckboxItem(menu);
        } else {
            state.addSelectItem(menu);
        }
        state.addSecondaryItems(menu);
        state.addCategoryItems(menu);
        state.addFolderItems(menu);
        state.addPrimaryItems(menu);
        state.addShareItems(menu);
        state.addArchiveItem(menu);
        if (AppHelper.isFlagSet()) {
            state.addSyncItems(menu);
        }
    }
}
