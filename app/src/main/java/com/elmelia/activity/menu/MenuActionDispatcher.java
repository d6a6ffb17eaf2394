/*
 * Turns a chosen menu item into a call on a handler registered in an EventHandler. Most ids go to
 * MenuCommands. Print, move-from-spam and snooze go to MessageActions, mark-all to OnSyncListener
 * and refresh to OnFolderChangedListener. Handlers are looked up on every dispatch rather than
 * kept. The account and folder fixed at construction are passed along with the caller's uids.
 * Several moves are followed by a folder reload in the same call. Handled ids return true. Unknown
 * ids, and any exception raised while looking up or running a handler, return false, and the
 * exception is shown through ErrorActivity.
 */
package com.elmelia.activity.menu;

import android.content.Context;
import android.view.MenuItem;

import com.jalnetor.commons.debug.DebugDumper;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.UiDefaults;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.EventHandler;
import com.elmelia.R;
import com.elmelia.SyncPolicy;
import com.elmelia.UiHelper;
import com.elmelia.activity.folderslist.FoldersListActivity;
import com.elmelia.activity.messageslist.OnFolderChangedListener;
import com.elmelia.activity.messageslist.OnSyncListener;

public class MenuActionDispatcher {

    /**
     * Passed to UiHelper, FoldersListActivity and ErrorActivity. It is also cast to MdActivity
     * when the selection item is chosen, so for that item it must be one.
     */
    private Context context;
    /**
     * Registry the handlers are fetched from, by interface class, at each dispatch.
     */
    private EventHandler actionPool;
    /**
     * Account and folder of the current view, set once and passed unchanged to the handlers.
     */
    private String account;
    private String folder;

    public MenuActionDispatcher(Context context, EventHandler actionPool, String account, String folder) {
        this.context = context;
        this.actionPool = actionPool;
        this.account = account;
        this.folder = folder;
    }

    /**
     * Fetched anew on each call, so no handler reference is kept between dispatches.
     */
    private MessageActions getMessageActions() {
        return actionPool.get(MessageActions.class);
    }

    /**
     * The list's commands (MessagesListFragment subscribes them): the same commands as
     * MessageActions under the list's names, matched by their parameters and the items' icons
     * (mark read and unread icons: seen; set and clear flag: flagged; delete icon: delete as the
     * policy says; move icon: move to a picked folder; recover icon: recover).
     */
    private MenuCommands getCommands() {
        return actionPool.get(MenuCommands.class);
    }

    /**
     * Used by the compose_save item: opens the message view for the stored account and folder.
     */
    private void showDetails() {
        UiHelper.openMessage(context, account, folder);
    }

    private void openFoldersList() {
        // Used by the sort_folders item: launches the folders list for the account, starting at
        // the "/" path.
        FoldersListActivity.launch(context, account, "/");
    }

    /**
     * Used by full_mark_all: forwards to the OnSyncListener the pool holds.
     */
    private void runMessagesAction() {
        OnSyncListener action = actionPool.get(OnSyncListener.class);
        action.onSync();
    }

    private void runSearchAction() {
        // the list answers the search item as a MenuCommands search (its search panel)
        getCommands().onSearch();
    }

    /**
     * The whole of the refresh item, and the follow-up step after moves, pin, snooze and
     * forward-as-attachment. It asks the registered OnFolderChangedListener to reload the folder.
     */
    private void runRefreshAction() {
        OnFolderChangedListener action = actionPool.get(OnFolderChangedListener.class);
        action.onFolderChanged();
    }

    /**
     * uids are passed through as given and may be empty; the presenter passes a zero-length array.
     * Returns true once a handler has run. An id matched by no case falls through to false.
     */
    public boolean dispatchMenuItem(MenuItem item, String[] uids) {
        try {
            int itemId = item.getItemId();
            // Ids 130..170 are handed over to the message actions as they are.
            if (130 <= itemId && itemId <= 170) {
                getCommands().onCustomAction(itemId, account, uids, item);
                return true;
            }

            switch (itemId) {
                case R.id.reply: {
                    // The reply item runs onRetrySent and passes no account or uids.
                    getCommands().onRetrySent();
                    return true;
                }
                case R.id.compose_save: {
                    showDetails();
                    return true;
                }
                case R.id.forward: {
                    // The forward item passes the account and folder, not the uids, to
                    // onFolderOptions.
                    getCommands().onFolderOptions(account, folder);
                    return true;
                }
                case R.id.reply_all: {
                    getCommands().onRefresh();
                    return true;
                }
                case R.id.test: {
                    getCommands().onDebug();
                    return true;
                }
                case R.id.full_print: {
                    getMessageActions().printMessages();
                    return true;
                }
                case R.id.spam: {
                    // The tracing check comes first, so joinStrings only builds the uid text when
                    // the Spam channel is on.
                    if (Track.isEnabled("Spam")) {
                        Track.me("Spam", "Menu move to spam: %s", DebugDumper.joinStrings(uids));
                    }
                    getCommands().onMoveToSpam(account, uids);
                    return true;
                }
                case R.id.full_delete: {
                    // full_delete sets the flagged state on the selection, the same call the flag
                    // item makes.
                    getCommands().onSetFlagged(uids, true);
                    return true;
                }
                case R.id.transfer_to_account: {
                    // transfer_to_account, copy_to_account and mark_spam_address all call onRemove
                    // with an empty completion runnable. They differ only in the two booleans:
                    // true/false here, true/true for copy and false/false for mark_spam_address.
                    getCommands().onRemove(account, uids, UiDefaults.EMPTY_RUNNABLE, true, false);
                    return true;
                }
                case R.id.copy_to_account: {
                    getCommands().onRemove(account, uids, UiDefaults.EMPTY_RUNNABLE, true, true);
                    return true;
                }
                case R.id.pop3: {
                    // pop3 and imap are the two entries of the submenu that
                    // MenuPopulator.addAccountMoveItem builds. Each fixes the SyncPolicy, then
                    // reloads the folder. The single-item form of that menu uses
                    // move_to_sent_folder with BasedOnPreferences instead.
                    getCommands().onMove(uids, SyncPolicy.DeviceOnly);
                    runRefreshAction();
                    return true;
                }
                case R.id.imap: {
                    getCommands().onMove(uids, SyncPolicy.DeviceAndServer);
                    runRefreshAction();
                    return true;
                }
                case R.id.move_from_spam: {
                    if (Track.isEnabled("Spam")) {
                        Track.me("Spam", "Menu move from spam: %s", DebugDumper.joinStrings(uids));
                    }
                    // Unlike the other spam items, this one goes to MessageActions, not
                    // MenuCommands.
                    getMessageActions().moveFromSpam(uids);
                    return true;
                }
                case R.id.mark_not_spam: {
                    if (Track.isEnabled("Spam")) {
                        Track.me("Spam", "Menu not spam: %s", DebugDumper.joinStrings(uids));
                    }
                    getCommands().onNotSpam(uids);
                    return true;
                }

                case R.id.full_mark_as_unread: {
                    getCommands().onSetSeen(uids, true);
                    return true;
                }
                case R.id.full_mark_as_read: {
                    getCommands().onSetSeen(uids, false);
                    return true;
                }
                case R.id.full_mark_all: {
                    runMessagesAction();
                    return true;
                }
                // The list menu's own mark unread, flag, unflag and labels: the list's commands for
                // its rows, as the selection's items.
                case R.id.mark_unread: {
                    // Same call as full_mark_as_read: the seen state is set to false.
                    getCommands().onSetSeen(uids, false);
                    return true;
                }
                case R.id.flag: {
                    getCommands().onSetFlagged(uids, true);
                    return true;
                }
                case R.id.unflag: {
                    getCommands().onSetFlagged(uids, false);
                    return true;
                }
                case R.id.labels: {
                    getCommands().onCategorize(uids);
                    return true;
                }
                case R.id.full_hide_messages: {
                    getCommands().onFilter();
                    return true;
                }
                case R.id.full_search_results: {
                    // the list shows its selection checkboxes (it listens on its activity's bus)
                    ((com.elmelia.activity.MdActivity) context).getActivityBus().get(CheckboxesShownListener.class).onShown();
                    return true;
                }
                case R.id.find: {
                    runSearchAction();
                    return true;
                }
                case R.id.sort_folders: {
                    openFoldersList();
                    return true;
                }
                case R.id.full_forward_as_attachment: {
                    getCommands().onForwardAsAttachments(uids);
                    runRefreshAction();
                    return true;
                }
                case R.id.refresh: {
                    runRefreshAction();
                    return true;
                }
                case R.id.move_to_sent_folder: {
                    getCommands().onMove(uids, SyncPolicy.BasedOnPreferences);
                    runRefreshAction();
                    return true;
                }
                case R.id.archive: {
                    // archive clears the flag on the selection, the same call as unflag.
                    getCommands().onSetFlagged(uids, false);
                    return true;
                }
                case R.id.full_classify_sender: {
                    // Shares onCategorize with the labels item.
                    getCommands().onCategorize(uids);
                    return true;
                }
                case R.id.delete: {
                    // The delete item passes the account and uids to onMarkSpam.
                    getCommands().onMarkSpam(account, uids);
                    return true;
                }
                case R.id.pin_control: {
                    // onSecondaryAction is followed by a reload, as with the other moves.
                    getCommands().onSecondaryAction(uids);
                    runRefreshAction();
                    return true;
                }
                case R.id.mark_spam_address: {
                    getCommands().onRemove(account, uids, UiDefaults.EMPTY_RUNNABLE, false, false);
                    return true;
                }
                case R.id.remind: {
                    getCommands().onRetryUploads();
                    return true;
                }
                case R.id.full_snooze: {
                    getMessageActions().snoozeMessages(uids);
                    runRefreshAction();
                    return true;
                }
            }
        } catch (Exception e) {
            // Catches any exception from a lookup or a handler and shows it; the method then
            // returns false.
            ErrorActivity.show(context, e);
        }

        return false;
    }
}
