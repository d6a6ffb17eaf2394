/*
 * Builds the options and context menus of a message list. The constructor decides once which item
 * groups are allowed. It uses the folder path, account email, protocol support, search mode and
 * selection mode, plus per-folder FolderFlags. Each public add method asks MenuItems to add its
 * group only when the matching flag or permission holds; inflateMenu delegates the fill to
 * MenuHelper.populate. Context items go to MenuClickHandler with either the checked uids or the
 * uid of the long-pressed row. The favorite item's icon tracks whether the search criteria holder
 * is non-empty.
 */
package com.elmelia.activity.menu;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.AdapterView;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.licensing.LicenseManager;
import com.jalnetor.commons.licensing.LicenseStatus;
import com.jalnetor.commons.utils.ArrayHelper;
import com.elmelia.EventSource;
import com.elmelia.IconAttributes;
import com.elmelia.Protocols;
import com.elmelia.ViewHelpers;
import com.elmelia.AccountUtils;
import com.elmelia.accounts.FolderNames;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.messageslist.CheckedUids;
import com.elmelia.activity.messageslist.MessageListController;
import com.elmelia.activity.messageslist.ProgressState;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.filter.SearchCriteria;
import com.elmelia.models.FolderType;
import com.elmelia.models.MessageItem;
import com.elmelia.preferences.Preferences;
import com.elmelia.spam.SpamClassifier;
import com.elmelia.ad.ValueHolder;

public class MessageMenuController {
	private IconAttributes normalIcons;
	private IconAttributes altIcons;
	/**
	 * The icon set in use, either normalIcons or altIcons as chosen by setIconSet; refreshIcon
	 * reads it.
	 */
	private IconAttributes iconSet;

	private MenuItems menus;
	private MenuClickHandler itemClickHandler;

	private String path;
	private FolderType folderType;
	private CheckedUids selection;
	private String normalizedPath;
	private MessageListController messages;

	/**
	 * Per-folder permissions from FolderFlags.forFolder; the gated add methods consult it.
	 */
	private FolderFlags folderState;
	/**
	 * Shared holder whose non-null, non-empty value marks the favorite item as active.
	 */
	private ValueHolder<SearchCriteria> statusHolder;
	private boolean searchMode;
	private ProgressState progressState;
	/**
	 * Computed in the constructor; isMenuVisible additionally requires that nothing is in
	 * progress.
	 */
	private boolean menuEnabled;
	private boolean optionsEnabled;
	/**
	 * Last favorite item added; it stays null until addFavoriteItem runs with the menu visible, so
	 * refreshIcon does nothing before then.
	 */
	private MenuItem starItem;
	/**
	 * Only allows the delete-prompt preference to apply; see shouldPromptForDelete.
	 */
	private boolean promptForDeleteOptions;
	private boolean showUpdateItems;
	private boolean showMarkItems;

	public MessageMenuController(final EventSource eventSource, final MdActivity activity, final String path, final String email, final MessageListController messages,
			final FolderType folderType, final CheckedUids selection, final ValueHolder<SearchCriteria> statusHolder, final boolean searchMode,
			final ProgressState progressState, final boolean selectionMode) {
		normalIcons = ViewHelpers.iconsTheme(activity);
		altIcons = ViewHelpers.iconContext(activity);
		menus = new MenuItems(activity);
		// Needs menus, normalIcons and altIcons to exist first, because setIconSet picks between
		// the icon sets and forwards the choice to MenuItems.
		setIconSet(false);
		itemClickHandler = new MenuClickHandler(activity, eventSource, path);

		this.path = path;
		this.folderType = folderType;
		this.selection = selection;
		// The protocol checks below all use the normalized path.
		normalizedPath = AccountUtils.normalize(path);
		this.messages = messages;
		folderState = FolderFlags.forFolder(path, email);
		this.statusHolder = statusHolder;
		this.searchMode = searchMode;
		this.progressState = progressState;

		// menuEnabled is true for a synced folder, a local folder account, a folder-capable
		// protocol or a flag-capable protocol. Search mode then forces it false, e.g. a
		// flag-capable path in search mode ends with menuEnabled false.
		if (FolderNames.isSyncedFolder(path, email, searchMode) || FolderNames.isLocalFolder(email) || Protocols.supportsFolders(normalizedPath)) {
			menuEnabled = true;
		} else
			menuEnabled = false;

		if (Protocols.supportsFlags(normalizedPath))
			menuEnabled = true;

		if (searchMode)
			menuEnabled = false;

		// optionsEnabled uses the same first three conditions, without the flag check or the
		// search-mode override.
		if (FolderNames.isSyncedFolder(path, email, searchMode) || Protocols.supportsFolders(normalizedPath) || FolderNames.isLocalFolder(email)) {
			optionsEnabled = true;
		} else
			optionsEnabled = false;

		// The delete prompt may be offered only for synced folders or folder-capable protocols; a
		// local folder account alone does not qualify.
		if (FolderNames.isSyncedFolder(path, email, searchMode) || Protocols.supportsFolders(normalizedPath)) {
			promptForDeleteOptions = true;
		} else
			promptForDeleteOptions = false;

		// Runs after normalizedPath and searchMode are assigned, because computeFlags reads both
		// fields.
		computeFlags(path, email, selectionMode);
	}

	/**
	 * Can be called later to switch sets; the favorite icon only changes on the next refreshIcon.
	 */
	public void setIconSet(final boolean useAlternativeIconSet) {
		iconSet = useAlternativeIconSet ? altIcons : normalIcons;
		menus.setAlternativeIcons(useAlternativeIconSet);
	}

	// Decides which of the flag related items the menu offers
	private void computeFlags(final String path, final String email, final boolean selectionMode) {
		// Both flags start false; a combined path in selection mode returns below with both still
		// false.
		showUpdateItems = false;
		showMarkItems = false;

		// A combined path outside selection mode sets showUpdateItems and still falls through, so
		// the checks below may also set showMarkItems.
		if (CommonHelper.isCombined(path)) {
			if (selectionMode)
				return;
			else
				showUpdateItems = true;
		}

		// When isOutgoingFolder(email) holds, nothing more is set here. Otherwise, a protocol
		// without flag support gets update items only. With flag support, selection mode gets mark
		// items only for synced folders, while normal mode gets update items, plus mark items for
		// synced folders. For example, a synced flag-capable folder in selection mode gives update
		// false and mark true.
		if (!FolderNames.isOutgoingFolder(email)) {
			if (Protocols.supportsFlags(normalizedPath)) {
				if (selectionMode) {
					if (FolderNames.isSyncedFolder(path, email, searchMode))
						showMarkItems = true;
				} else {
					showUpdateItems = true;
					if (FolderNames.isSyncedFolder(path, email, searchMode))
						showMarkItems = true;
				}
			} else
				showUpdateItems = true;
		}
	}

	public void inflateMenu(final Menu menu) {
		MenuHelper.populate(this, menu);
	}

	public void addBasicItems(final Menu menu) {
		menus.addBasicItems(menu);
	}

	public void addSentUploadItems(final Menu menu) {
		if (folderType == FolderType.SentUploadQueue)
			menus.addSentUploadItems(menu);
	}

	public void addFlagItems(final Menu menu) {
		// Either group, both or none may be added, as decided by computeFlags.
		if (showUpdateItems)
			menus.addFlagUpdateItems(menu);

		if (showMarkItems)
			menus.addFlagMarkItems(menu);
	}

	public void addOutboxItems(final Menu menu) {
		if (folderType == FolderType.Outbox)
			menus.addOutboxItems(menu);
	}

	public void addStarItems(final Menu menu) {
		menus.addStarItems(menu);
	}

	public MenuItem addFavoriteItem(final Menu menu) {
		// Hidden while progressState reports work in progress or when menuEnabled is false; null
		// is returned then, and starItem keeps its previous value.
		if (isMenuVisible()) {
			starItem = menus.addFavoriteItem(menu);
			// Sets the icon immediately, so a newly added item reflects the current status.
			refreshIcon();
			return starItem;
		} else
			return null;
	}

	public void addOptionalItems(final Menu menu) {
		if (isOptionsEnabled())
			menus.addOptionalItems(menu);
	}

	private boolean isOptionsEnabled() {
		return optionsEnabled;
	}

	public void addProItems(final Menu menu) {
		// Pro items need a license status of exactly Valid; any other status adds nothing.
		boolean notValid = ServiceLocator.get(LicenseManager.class).getStatus() != LicenseStatus.Valid;
		if (notValid)
			return;
		menus.addProItems(menu);
	}

	public MenuItem addSearchItem(final Menu menu) {
		return menus.addSearchItem(menu);
	}

	private boolean isCombinedInbox(final String email) {
		return "combined-inbox@".equals(email);
	}

	public void addDeleteItems(final Menu menu) {
		if (folderState.canMarkRead())
			menus.addDeleteItems(menu);

	}

	public void addReplyItems(final Menu menu) {
		if (folderState.canMarkSpam())
			menus.addReplyItems(menu);
	}

	public void addForwardItems(final Menu menu) {
		if (folderState.canMove())
			menus.addForwardItems(menu);
	}

	public void addArchiveItems(Menu menu) {
		if (folderState.canCompose())
			menus.addArchiveItems(menu);
	}

	public MenuItem addMoveItem(Menu menu) {
		// Returns null when the folder check fails, so callers must handle a missing item;
		// otherwise the delete-prompt choice is passed along.
		if (folderState.canDelete())
			return menus.addMoveItem(menu, shouldPromptForDelete());
		else
			return null;
	}

	private boolean shouldPromptForDelete() {
		// The user preference counts only when promptForDeleteOptions allows it; otherwise there
		// is no prompt.
		if (promptForDeleteOptions)
			return Preferences.get().promptForDeleteOptions;
		else
			return false;
	}

	public MenuItem addCopyItem(Menu menu) {
		if (folderState.canFlag())
			return menus.addCopyItem(menu);
		else
			return null;
	}

	public MenuItem addMarkItem(Menu menu) {
		if (folderState.canFlag())
			return menus.addMarkItem(menu);
		else
			return null;
	}

	public void addSelectItems(Menu menu) {
		if (folderState.canReply())
			menus.addSelectItems(menu);
	}

	public void addUnselectItems(Menu menu) {
		if (folderState.canReply())
			menus.addUnselectItems(menu);
	}

	public MenuItem addSettingsItem(Menu menu) {
		return menus.addSettingsItem(menu);
	}

	public MenuItem addHelpItem(Menu menu) {
		return menus.addHelpItem(menu);
	}

	public boolean handleContextItem(final MenuItem item) {
		// Resolves the target uids first, then lets MenuClickHandler act on the item with them.
		return itemClickHandler.handle(item, getSelectedUids(item));
	}

	/**
	 * Checked messages take precedence over the long-pressed row. With none checked, the message
	 * at the context menu position supplies a single uid. A missing menu info, a missing message
	 * or a null uid yields an empty array, never null.
	 */
	private String[] getSelectedUids(final MenuItem item2) {
		String[] uids = new String[0];

		if (selection.count() != 0) {
			uids = ArrayHelper.toArray(selection.getCheckedUids());
		} else {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item2.getMenuInfo();
			if (info != null) {
				int position = info.position;
				MessageItem message = messages.getMessage(position);

				if (message != null) {
					if (message.uid != null)
						uids = new String[] { message.uid };
				}
			}
		}

		return uids;
	}

	public void refreshIcon() {
		// Uses iconId22 while the status is active and iconId10 otherwise; it does nothing when no
		// favorite item was added.
		if (starItem != null)
			if (isStatusActive())
				starItem.setIcon(iconSet.iconId22);
			else
				starItem.setIcon(iconSet.iconId10);

	}

	private boolean isStatusActive() {
		// Null and empty criteria both count as inactive.
		return statusHolder.value == null ? false : !statusHolder.value.isEmpty();
	}

	private boolean isMenuVisible() {
		// Work in progress overrides the computed flag; menuEnabled only matters when nothing is
		// in progress.
		return progressState.isInProgress() ? false : menuEnabled;
	}

	public boolean hasUpdateItems() {
		return showUpdateItems;
	}

	public boolean hasMarkItems() {
		return showMarkItems;
	}

	public void addCreateItems(Menu menu) {
		// Create items, like the edit items below, also require the spam classifier to be enabled.
		if (!SpamClassifier.isDisabled() && folderState.canForward())
			menus.addCreateItems(menu);
	}

	public void addEditItems(Menu menu) {
		if (!SpamClassifier.isDisabled() && folderState.canSnooze())
			menus.addEditItems(menu);
	}

	public void addFilterItems(Menu menu) {
		menus.addFilterItems(menu);
	}

	public void addSortItems(Menu menu) {
		menus.addSortItems(menu);
	}

	public void addViewItems(Menu menu) {
		menus.addViewItems(menu);
	}

	public void addExportItems(Menu menu) {
		if (folderState.canShowHeaders())
			menus.addExportItems(menu);
	}

	public void addPrintItems(Menu menu) {
		menus.addPrintItems(menu);
	}
}
