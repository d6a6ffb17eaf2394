/*
 * Holds the per-folder state that decides what goes into the message list's menus, and carries out
 * their clicks. The constructor derives reply and move visibility from the account type, the
 * folder kind and the read-only flag, and updateFlags sets showFirst and showSecond. The add
 * methods read those flags, or a MessageMenuFlags object, and leave item creation to a
 * MenuPopulator. Two created items are kept so their icons can be redrawn later with a filter or
 * count badge. Clicks go through handleItemClick, which picks the target uids and hands them to a
 * MenuActionDispatcher.
 */
package com.elmelia.activity.menu;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AdapterView;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.licensing.LicenseChecker;
import com.jalnetor.commons.licensing.LicenseStatus;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.MenuItemUtils;
import com.elmelia.AccountTypes;
import com.elmelia.AccountUtils;
import com.elmelia.EventHandler;
import com.elmelia.R;
import com.elmelia.ThemeIcons;
import com.elmelia.UiHelper;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.messageslist.CheckedSet;
import com.elmelia.activity.messageslist.MessagesListModel;
import com.elmelia.activity.messageslist.ToggleState;
import com.elmelia.checks.FolderNames;
import com.elmelia.checks.MailUtils;
import com.elmelia.counter.CountBadgeShape;
import com.elmelia.filter.SearchCriteria;
import com.elmelia.helpers.AppHelper;
import com.elmelia.holder.ValueHolder;
import com.elmelia.models.FolderType;
import com.elmelia.models.OperationResult;
import com.elmelia.spam.SpamClassifier;

public class MessageMenuState {
    /**
     * Wraps the EventHandler passed to the constructor together with the account and folder.
     */
    private MenuActionDispatcher contextHandler;
    private CheckedSet messageList;
    private String accountEmail;
    private boolean showReply;
    private boolean showMove;
    private String folderName;
    private FolderType folderType;
    private MessageMenuFlags visibility;
    private MessagesListModel listAdapter;
    private String accountKey;
    private boolean showFirst;
    private boolean showSecond;
    /**
     * A non-null, non-empty SearchCriteria here makes isSyncing true, which selects the
     * filter-applied icon.
     */
    private ValueHolder<SearchCriteria> pendingState;
    private boolean readOnly;
    private ToggleState selectionState;
    /**
     * Set by addReplyItem. While it is null, both filter-icon methods do nothing.
     */
    private MenuItem headerItem;
    /**
     * Set by addCounterItem. While it is null, updateCounterIcon does nothing.
     */
    private MenuItem countItem;
    private ThemeIcons normalColors;
    private ThemeIcons wideColors;
    /**
     * Either normalColors or wideColors, as chosen by the last setSelectionMode call.
     */
    private ThemeIcons colors;
    private MenuPopulator menuActions;
    /**
     * Computed once by AppHelper.isSameMailbox and later passed to AppHelper.shouldPromptForDelete
     * in addFlagItem.
     */
    private boolean isFlagged;

    public MessageMenuState(EventHandler contextHandler, MdActivity context, MessageMenuFlags visibility, String accountEmail, String folderName, MessagesListModel listAdapter, FolderType folderType, CheckedSet messageList, ValueHolder<SearchCriteria> pendingState, boolean readOnly, ToggleState selectionState, boolean showAll) {
        normalColors = UiHelper.getIconTheme(context);
        wideColors = UiHelper.createContextTheme(context);
        menuActions = new MenuPopulator(context);
        // This call must come after both themes and menuActions exist, because it reads the themes
        // and calls menuActions.
        setSelectionMode(false);
        this.contextHandler = new MenuActionDispatcher(context, contextHandler, accountEmail, folderName);
        this.accountEmail = accountEmail;
        this.folderName = folderName;
        this.folderType = folderType;
        this.messageList = messageList;
        // The AccountTypes checks below and in updateFlags test this encoded key, not the raw
        // email.
        this.accountKey = MailUtils.encodeText(accountEmail);
        this.listAdapter = listAdapter;
        this.visibility = visibility;
        this.pendingState = pendingState;
        this.readOnly = readOnly;
        this.selectionState = selectionState;
        boolean isCandidate = FolderNames.isCandidate(accountEmail, folderName, readOnly);

        // showReply is set in steps, and each later step overrides the earlier ones. It starts
        // true for candidate folders, local folders or POP3 accounts. IMAP forces it true,
        // readOnly forces it false, and a root child id clears it further down. For example, a
        // read-only IMAP folder ends with showReply false, because the readOnly check runs after
        // the IMAP one.
        if (isCandidate || FolderNames.isLocalFolder(folderName) || AccountTypes.isPop3(accountKey)) {
            this.showReply = true;
        } else {
            this.showReply = false;
        }

        if (AccountTypes.isImap(accountKey)) {
            this.showReply = true;
        }

        if (readOnly) {
            this.showReply = false;
        }

        // showMove uses the same three conditions, but neither IMAP nor readOnly changes it.
        if (isCandidate || AccountTypes.isPop3(accountKey) || FolderNames.isLocalFolder(folderName)) {
            this.showMove = true;
        } else {
            this.showMove = false;
        }

        // A root child id clears both flags, whatever the steps above decided.
        if (FolderNames.isRootChildId(folderName)) {
            this.showMove = false;
            this.showReply = false;
        }

        this.isFlagged = AppHelper.isSameMailbox(accountEmail, folderName, readOnly);

        updateFlags(accountEmail, folderName, showAll);
    }

    /**
     * Both flags start false. In the combined inbox, showAll true returns at once with both flags
     * false; otherwise showFirst becomes true. Local or system folders stop there. On IMAP,
     * showFirst is set unless showAll is true, and showSecond is set for candidate folders. Any
     * other account type sets only showFirst. For example, an IMAP candidate folder with showAll
     * true ends with showFirst false and showSecond true.
     */
    private void updateFlags(String accountEmail, String folderName, boolean showAll) {
        showFirst = false;
        showSecond = false;

        if (AppHelper.isCombinedInbox(accountEmail)) {
            if (showAll) {
                return;
            }
            showFirst = true;
        }

        if (FolderNames.isLocalOrSystemFolder(folderName)) {
            return;
        }

        if (AccountTypes.isImap(accountKey)) {
            if (showAll) {
                if (FolderNames.isCandidate(accountEmail, folderName, readOnly)) {
                    showSecond = true;
                }
            } else {
                showFirst = true;
                if (FolderNames.isCandidate(accountEmail, folderName, readOnly)) {
                    showSecond = true;
                }
            }
        } else {
            showFirst = true;
        }
    }

    /**
     * Checked rows win: when any row is checked, their uids are the targets and the clicked
     * position is ignored. Otherwise the row under a context menu is found through
     * AdapterContextMenuInfo. With no menu info, or no message at that position, the result is the
     * empty array.
     */
    private String[] getMenuTargets(MenuItem item) {
        String[] targets = new String[]{};
        if (messageList.getCheckedCount() != 0) {
            targets = CollectionUtils.toStringArray(messageList.getCheckedUids());
        } else {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            if (info != null) {
                OperationResult hhInFolder = listAdapter.getMessage(info.position);
                if (hhInFolder != null && hhInFolder.message != null) {
                    targets = new String[]{hhInFolder.message};
                }
            }
        }
        return targets;
    }

    private boolean isMoveVisible() {
        return showMove;
    }

    private boolean isSyncing() {
        // A null criteria value counts as no filter.
        return pendingState.value == null ? false : !pendingState.value.isEmpty();
    }

    private boolean isReplyVisible() {
        // Reply is hidden whenever the selection state is secondary, whatever showReply says.
        if (selectionState.isSecondary()) {
            return false;
        }
        return showReply;
    }

    /**
     * Swaps the icon theme used by later icon updates and switches menuActions to the matching
     * action set.
     */
    public void setSelectionMode(boolean selectionActionSet) {
        if (selectionActionSet) {
            colors = wideColors;
        } else {
            colors = normalColors;
        }
        menuActions.selectActionSet(selectionActionSet);
    }

    public void updateFilterIcon() {
        if (headerItem != null) {
            if (isSyncing()) {
                MenuItemUtils.setItemIconDrawable(headerItem, colors.filterAppliedIcon);
            } else {
                MenuItemUtils.setItemIcon(headerItem, colors.filterIcon);
            }
        }
    }

    /**
     * Does exactly what updateFilterIcon does.
     */
    public void refreshFilterIcon() {
        if (headerItem != null) {
            if (isSyncing()) {
                MenuItemUtils.setItemIconDrawable(headerItem, colors.filterAppliedIcon);
            } else {
                MenuItemUtils.setItemIcon(headerItem, colors.filterIcon);
            }
        }
    }

    /**
     * The count is one account's folder-storage total, or, in the combined inbox, the sum of the
     * totals over every account email. A nonzero count draws a CountBadgeShape, made with
     * Color.WHITE, Color.RED and AppHelper.pendingCount2, layered above colors.refreshIcon at the
     * icon's intrinsic size. For example, a total of 3 overlays "3" on the icon, while 0 leaves
     * the plain icon.
     */
    public void updateCounterIcon() {
        if (countItem != null) {
            Drawable icon = colors.refreshIcon;
            int count = 0;
            if (AppHelper.isCombinedInbox(accountEmail)) {
                for (String account : AccountUtils.getAccountEmails()) {
                    count += AppHelper.getFolderStorage(account).total();
                }
            } else {
                count = AppHelper.getFolderStorage(accountEmail).total();
            }

            if (count != 0) {
                CountBadgeShape shape = new CountBadgeShape(count + "", Color.WHITE, Color.RED, AppHelper.pendingCount2);
                ShapeDrawable numberDrawable = new ShapeDrawable(shape);
                numberDrawable.setIntrinsicWidth(icon.getIntrinsicWidth());
                numberDrawable.setIntrinsicHeight(icon.getIntrinsicHeight());
                LayerDrawable draw = new LayerDrawable(CommonHelpers.arrayOf(new Drawable[]{icon, numberDrawable}));
                icon = draw;
            }

            MenuItemUtils.setItemIcon(countItem, icon);
        }
    }

    /**
     * Delegates to MenuBuilder.buildBulkMenu, which toggles selection mode on this object around
     * the build.
     */
    public void addMenuItems(Menu menu) {
        MenuBuilder.buildBulkMenu(this, menu);
    }

    public boolean handleItemClick(MenuItem item) {
        String[] targets = getMenuTargets(item);
        // The list menu's own flag, unflag, labels and mark unread (never in the selection's menu)
        // act on all the list's rows when none is checked.
        int id = item.getItemId();
        if (targets.length == 0 && (id == R.id.flag || id == R.id.unflag || id == R.id.labels || id == R.id.mark_unread)) {
            targets = CollectionUtils.toStringArray(listAdapter.getUids());
        }
        // Returns whatever the dispatcher returns for this item and its targets.
        return contextHandler.dispatchMenuItem(item, targets);
    }

    public void addPrimaryItems(Menu menu) {
        menuActions.addMarkUnreadItem(menu);
    }

    public void addUploadQueueItems(Menu menu) {
        // The remind item is added only for the SentUploadQueue folder type.
        if (folderType == FolderType.SentUploadQueue) {
            menuActions.addRemindItem(menu);
        }
    }

    public boolean isFirstVisible() {
        return showFirst;
    }

    public void addSecondaryItems(Menu menu) {
        // Each item is added independently, so either one, both or neither may appear, depending
        // on updateFlags.
        if (showFirst) {
            menuActions.addFlagItem(menu);
        }

        if (showSecond) {
            menuActions.addUnflagItem(menu);
        }
    }

    public boolean isSecondVisible() {
        return showSecond;
    }

    public void addOutboxItems(Menu menu) {
        if (folderType == FolderType.Outbox) {
            menuActions.addReplyItem(menu);
        }
    }

    public void addFolderItems(Menu menu) {
        if (FolderNames.isLocalOrSystemFolder(folderName)) {
            menuActions.addForwardItem(menu);
        }
    }

    public void addCounterItem(Menu menu) {
        // The icon is drawn as soon as the item exists, so any badge shows on the first build.
        countItem = menuActions.addReplyAllItem(menu);
        updateCounterIcon();
    }

    /**
     * Returns null when isReplyVisible is false. Otherwise it returns the item from addHideItem,
     * which is stored as headerItem and given its filter icon at once.
     */
    public MenuItem addReplyItem(Menu menu) {
        MenuItem item = null;
        if (isReplyVisible()) {
            headerItem = menuActions.addHideItem(menu);
            updateFilterIcon();
            item = headerItem;
        }
        return item;
    }

    public void addCategoryItems(Menu menu) {
        if (isMoveVisible()) {
            menuActions.addLabelItem(menu);
        }
    }

    /**
     * The sort item is added only when the LicenseChecker from ServiceLocator reports
     * LicenseStatus.Valid.
     */
    public void addValidationItems(Menu menu) {
        LicenseChecker licenseChecker = ServiceLocator.getService(LicenseChecker.class);
        boolean isInvalidLicense = licenseChecker.getStatus() != LicenseStatus.Valid;
        if (!isInvalidLicense) {
            menuActions.addSortItem(menu);
        }
    }

    public MenuItem addStarItem(Menu menu) {
        return menuActions.addSaveItem(menu);
    }

    public void addExtraItems(Menu menu) {
        if (visibility.canPin()) {
            menuActions.addPinItem(menu);
        }
    }

    public void addReadItems(Menu menu) {
        if (visibility.canMoveToSpam()) {
            menuActions.addSpamItem(menu);
        }
    }

    public void addMoveItems(Menu menu) {
        if (visibility.canMove()) {
            menuActions.addMarkSpamItem(menu);
        }
    }

    public void addAttachmentItems(Menu menu) {
        if (visibility.canUseSaneBox()) {
            menuActions.addSaneBoxItems(menu, visibility);
        }
    }

    public void addLabelItems(Menu menu) {
        if (visibility.canMoveToAccount()) {
            menuActions.addMoveAccountItem(menu);
        }
    }

    public void addDeleteItems(Menu menu) {
        if (visibility.canCopyToAccount()) {
            menuActions.addCopyAccountItem(menu);
        }
    }

    public void addPrintItems(Menu menu) {
        if (visibility.hasSeparator()) {
            menuActions.addSeparator(menu);
        }
    }

    public void addSpamReportItems(Menu menu) {
        if (visibility.canForwardAsAttachment()) {
            menuActions.addForwardAttachmentItem(menu);
        }
    }

    /**
     * Gated on canDelete. The shouldPromptToDelete value passed to addAccountMoveItem comes from
     * isFlagged through AppHelper.shouldPromptForDelete.
     */
    public MenuItem addFlagItem(Menu menu) {
        MenuItem item = null;
        if (visibility.canDelete()) {
            boolean shouldPromptToDelete = AppHelper.shouldPromptForDelete(isFlagged);
            item = menuActions.addAccountMoveItem(menu, shouldPromptToDelete);
        }
        return item;
    }

    /**
     * Both this method and addForwardItem depend on canMarkSeen and return null when it is false.
     */
    public MenuItem addDraftItem(Menu menu) {
        return visibility.canMarkSeen() ? menuActions.addStarItem(menu) : null;
    }

    public MenuItem addForwardItem(Menu menu) {
        return visibility.canMarkSeen() ? menuActions.addMarkReadItem(menu) : null;
    }

    public void addSortItems(Menu menu) {
        if (visibility.canFlag()) {
            menuActions.addDeleteSpamItem(menu);
        }
    }

    public void addSearchItems(Menu menu) {
        if (visibility.canFlag()) {
            menuActions.addArchiveItem(menu);
        }
    }

    public MenuItem addCheckboxItem(Menu menu) {
        return menuActions.addMarkAllItem(menu);
    }

    public MenuItem addSelectItem(Menu menu) {
        return menuActions.addExportItem(menu);
    }

    /**
     * When SpamClassifier.isDisabled() is true, this method and addSpamAllItem add nothing,
     * whatever the visibility flags say.
     */
    public void addSpamItem(Menu menu) {
        if(SpamClassifier.isDisabled()){
            return;
        }
        if (visibility.canMarkNotSpam()) {
            menuActions.addNotSpamItem(menu);
        }
    }

    public void addSpamAllItem(Menu menu) {
        if(SpamClassifier.isDisabled()){
            return;
        }
        if (visibility.canMoveFromSpam()) {
            menuActions.addFromSpamItem(menu);
        }
    }

    public void addCommonItems(Menu menu) {
        menuActions.addPlaceholder(menu);
    }

    public void addArchiveItem(Menu menu) {
        menuActions.addPrintItem(menu);
    }

    /**
     * Adds the test item with no check of its own; MenuBuilder adds it only when
     * AppHelper.isFlagSet() is true.
     */
    public void addSyncItems(Menu menu) {
        menuActions.addTestItem(menu);
    }

    public void addPrintItem(Menu menu) {
        if (visibility.canArchive()) {
            menuActions.addDeleteItem(menu);
        }
    }

    public void addShareItems(Menu menu) {
        menuActions.addFindItem(menu);
    }

    public void addLabelsItem(Menu menu) {
        if(visibility.canClassifySender()){
            menuActions.addClassifySenderItem(menu);
        }
    }

    /**
     * The snooze item is added only when canSnooze is true; buildBulkMenu calls this last, in both
     * of its modes.
     */
    public void addAccountItems(Menu menu) {
        if (visibility.canSnooze()) {
            menuActions.addSnoozeItem(menu);
        }
    }
}
