/*
 * Decides which message-list menu items to show for one folder and account, and routes
 * context-menu clicks to the click handler. The constructor works out refresh, options and delete
 * flags, plus two enable flags, from the folder, the account, the protocol, remote and read-only
 * mode. Each add method then adds its item only when its flag or the folder's action permissions
 * allow it. The refresh item is kept so that its icon can later switch between sync and refresh.
 */
package com.elmelia.activity.menuactions;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.AdapterView;

import com.jalnetor.commons.licensing.LicenseChecker;
import com.jalnetor.commons.licensing.LicenseStatus;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils2;
import com.elmelia.AppServices;
import com.elmelia.IconSet;
import com.elmelia.ProtocolTypes;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.messageslist.FlagHolder;
import com.elmelia.activity.messageslist.MessagesListModel;
import com.elmelia.activity.messageslist.UidSet;
import com.elmelia.holders.Holder;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.mailparse.MailUtils;
import com.elmelia.models.FolderType;
import com.elmelia.models.MessageDetails;
import com.elmelia.parsing.MailHelper;
import com.elmelia.preferences.Preferences;
import com.elmelia.spam.SpamTraining;
import com.elmelia.filter.SearchCriteria;

public class MessagesMenuHelper {
	private IconSet icons;
	private MenuItem refreshMenuItem;
	private MessageMenuItems menuItems;
	private FolderType folderType;

	private boolean refreshEnabled;
	private boolean showOptions;
	private boolean deleteOptionsEnabled;
	private UidSet messageList;
	private MessagesListModel listState;
	private FolderActionFlags folderPermissions;
	private String accountId;
	private MessageMenuClickHandler actions;
	private String folder;
	private boolean remote;
	private boolean primaryEnabled;
	private boolean secondaryEnabled;
	private FlagHolder flagHolder;

	private Holder<SearchCriteria> syncState;

	public MessagesMenuHelper(AppServices services, final MdActivity activity, String folder, String account,
			MessagesListModel messagesList, FolderType folderType, UidSet messageList, Holder<SearchCriteria> syncState,
			boolean remote, FlagHolder flagHolder, boolean isModeReadOnly) {
		icons = new IconSet(activity);
		menuItems = new MessageMenuItems(activity);
		actions = new MessageMenuClickHandler(activity, services, folder);
		this.folder = folder;
		this.folderType = folderType;
		// accountId is derived from the folder string, not from account, and is what the protocol
		// checks below test.
		this.accountId = MailUtils.getDisplayNameOf(folder);
		this.messageList = messageList;
		this.listState = messagesList;
		this.folderPermissions = FolderActionFlags.forFolder(folder, account);
		this.syncState = syncState;
		this.remote = remote;
		this.flagHolder = flagHolder;

		// A visible folder, a local account URI or a POP3 id turns refresh on.
		if (FolderNames.isVisibleFolder(folder, account, remote) || FolderNames.isLocalUri(account)
				|| ProtocolTypes.isPop3(accountId))
			refreshEnabled = true;
		else
			refreshEnabled = false;

		// An IMAP id turns refresh on even when the first check failed.
		if (ProtocolTypes.isImap(accountId))
			refreshEnabled = true;

		// Remote wins over both checks above, so a remote list never shows refresh.
		if (remote)
			refreshEnabled = false;

		// Same inputs as the first refresh check, but with no IMAP or remote override.
		if (FolderNames.isVisibleFolder(folder, account, remote) || ProtocolTypes.isPop3(accountId)
				|| FolderNames.isLocalUri(account))
			showOptions = true;
		else
			showOptions = false;

		// Unlike showOptions, a local account URI alone does not enable delete options.
		if (FolderNames.isVisibleFolder(folder, account, remote) || ProtocolTypes.isPop3(accountId))
			deleteOptionsEnabled = true;
		else
			deleteOptionsEnabled = false;

		initFlags(folder, account, isModeReadOnly);
	}

	/**
	 * Outcomes in order: a read-only combined inbox enables neither flag. A local or special
	 * account keeps only what the combined-inbox step set. A non-IMAP id enables primary only. A
	 * read-only IMAP id enables secondary when the folder is visible. A writable IMAP id enables
	 * primary, and secondary when visible.
	 */
	private void initFlags(String folder, String account, boolean isModeReadOnly) {
		primaryEnabled = false;
		secondaryEnabled = false;

		if (MailHelper.isCombinedInbox(folder)) {
			if (isModeReadOnly) {
				return;
			}
			primaryEnabled = true;
		}

		// Returning here can still leave primary true when the folder is the combined inbox.
		if (FolderNames.isLocalOrSpecial(account)) {
			return;
		}

		if (!ProtocolTypes.isImap(accountId)) {
			primaryEnabled = true;
			return;
		}

		// Read-only IMAP never enables primary, only the secondary flag.
		if (isModeReadOnly) {
			if (FolderNames.isVisibleFolder(folder, account, remote)) {
				secondaryEnabled = true;
			}
			return;
		}

		primaryEnabled = true;

		if (FolderNames.isVisibleFolder(folder, account, remote)) {
			secondaryEnabled = true;
		}
	}

	public void addCommonMenu(Menu menu) {
		MessageMenuHelper.populateListMenuAlt(this, menu);
	}

	public void updateFolderMenu(Menu menu) {
		String accountKey = folder;
		// The combined inbox or a null folder gets select-all and nothing else; any other folder
		// gets search instead.
		if (isCombinedInbox(accountKey) || accountKey == null) {
			menuItems.addSelectAllItem(menu);
			return;
		}

		menuItems.addSearchItem(menu);
	}

	public void addUploadQueueMenu(Menu menu) {
		if (this.folderType == FolderType.SentUploadQueue) {
			menuItems.addMarkSpamItem(menu);
		}
	}

	public void addSpamMenu(Menu menu) {
		// The help item follows the primary flag and the about item follows the secondary flag, so
		// both, one or neither can appear.
		if (isPrimaryEnabled()) {
			menuItems.addHelpItem(menu);
		}
		if (isSecondaryEnabled()) {
			menuItems.addAboutItem(menu);
		}
	}

	public void addOutboxMenu(Menu menu) {
		if (this.folderType == FolderType.Outbox) {
			menuItems.addFlagItem(menu);
		}
	}

	public void addOpenMenu(Menu menu) {
		menuItems.addOpenItem(menu);
	}

	public void addRefreshItem(Menu menu) {
		if (shouldShowRefresh()) {
			// The returned item is kept so that updateRefreshIcon can change its icon later.
			refreshMenuItem = menuItems.addReportSpamItem(menu);
			updateRefreshIcon();
		}
	}

	public void addSyncMenu(Menu menu) {
		if (shouldShowOptions())
			menuItems.addSyncItem(menu);
	}

	private boolean shouldShowOptions() {
		return showOptions;
	}

	public void addDeleteMenu(Menu menu) {
		if (MailHelper.isAccountFolder(folder))
			menuItems.addDeleteItem(menu);
	}

	public void addDeleteDefaultMenu(Menu menu) {
		LicenseChecker licenseChecker = ServiceLocator.get(LicenseChecker.class);
		// Any status other than Valid counts as free, so only a valid license gets this item.
		boolean isFree = licenseChecker.getStatus() != LicenseStatus.Valid;
		if (!isFree) {
			menuItems.addDeleteItemDefault(menu);
		}
	}

	public void addReplyMenu(Menu menu) {
		menuItems.addReplyItem(menu);
	}

	private boolean isCombinedInbox(String accountKey) {
		return "combined-inbox@".equals(accountKey);
	}

	public void addSettingsMenu(Menu menu) {
		if (folderPermissions.canForward()) {
			menuItems.addSettingsItem(menu);
		}
	}

	public void addRenameMenu(Menu menu) {
		if (folderPermissions.canDelete()) {
			menuItems.addRenameItem(menu);
		}
	}

	public void addStarMenu(Menu menu) {
		if (folderPermissions.canOpen()) {
			menuItems.addStarItem(menu);
		}
	}

	public void addDownloadMenu(Menu menu) {
		if (folderPermissions.isReadOnly()) {
			menuItems.addDownloadItem(menu);
		}
	}

	public void addForwardMenu(Menu menu) {
		if (folderPermissions.canMove()) {
			menuItems.addForwardSubmenu(menu, shouldPromptForDelete());
		}
	}

	private boolean shouldPromptForDelete() {
		// Both must hold: delete options enabled for this folder and the preference turned on.
		return deleteOptionsEnabled ? Preferences.loadCopy().promptForDeleteOptions : false;
	}

	public void addMarkAsReadMenu(Menu menu, int menuId) {
		if (folderPermissions.canReplyAll()) {
			menuItems.addMarkAsReadItem(menu, menuId);
		}
	}

	public void addMarkUnreadDefaultMenu(Menu menu) {
		// Uses menu id 1 when the caller gives none.
		addMarkUnreadMenu(menu, 1);
	}

	public void addMarkUnreadMenu(Menu menu, int menuId) {
		if (folderPermissions.canReplyAll()) {
			menuItems.addMarkUnreadItem(menu, menuId);
		}
	}

	public void addCopyMenu(Menu menu) {
		if (folderPermissions.canArchive()) {
			menuItems.addCopyItem(menu);
		}
	}

	public void addMoveMenu(Menu menu) {
		if (folderPermissions.canArchive()) {
			menuItems.addMoveItem(menu);
		}
	}

	public void addSaveMenu(Menu menu, int menuId) {
		menuItems.addSaveItem(menu, menuId);
	}

	public boolean handleContextItem(MenuItem item) {
		// The handler receives the target uids, which may be an empty array.
		return actions.handleMenuItem(item, getContextTargets(item));
	}

	// Uses the selected uids, or the message under the context menu when nothing is selected.
	private String[] getContextTargets(MenuItem item) {
		// Starts empty, so the handler gets zero uids when nothing is selected and no row with a
		// header is found.
		String[] uids = new String[0];
		if (messageList.countUids() != 0) {
			uids = CollectionUtils2.toStringArray(messageList.getUids());
		} else {
			// The menu info is only present when the menu came from a list row; position indexes
			// the list model.
			AdapterView.AdapterContextMenuInfo ai = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			if (ai != null) {
				MessageDetails message = listState.getMessage(ai.position);
				if (message != null) {
					// The message header serves as its uid.
					if (message.header != null)
						uids = new String[] { message.header };
				}
			}

		}
		return uids;
	}

	public void updateRefreshIcon() {
		// Does nothing until addRefreshItem has added and kept the refresh item.
		if (this.refreshMenuItem != null) {
			if (isSyncing())
				this.refreshMenuItem.setIcon(icons.syncIcon);
			else
				this.refreshMenuItem.setIcon(icons.refreshIcon);
		}
	}

	private boolean isSyncing() {
		// A null search state means no sync; otherwise the list is syncing while that state is not
		// enabled.
		return syncState.value == null ? false : !syncState.value.isEnabled();
	}

	private boolean shouldShowRefresh() {
		// A set flag hides refresh whatever refreshEnabled says.
		return flagHolder.isSet() ? false : refreshEnabled;
	}

	public boolean isPrimaryEnabled() {
		return primaryEnabled;
	}

	public boolean isSecondaryEnabled() {
		return secondaryEnabled;
	}

	public void addConfigureMenu(Menu menu) {
		// Needs spam training available and the folder's print permission.
		if (!SpamTraining.isDisabled() && folderPermissions.canPrint()) {
			menuItems.addConfigureItem(menu);
		}
	}

	public void addNoOpMenu(Menu menu) {
		menuItems.addNoOpItem(menu);
	}

	public void addFaqMenu(Menu menu) {
		menuItems.addFaqItem(menu);
	}

	public void addShareMenu(Menu menu) {
		if (folderPermissions.canExport()) {
			menuItems.addShareItem(menu);
		}
	}
}
