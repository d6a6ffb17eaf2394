/*
 * Computes a bit mask of which message actions the menus may offer for a folder, then answers
 * yes/no questions against it. A static forFolder factory builds the mask. computeFlags starts
 * from FLAG_ALL and clears bits by folder kind, then adjusts for archive folders, protocols
 * without flags and spam folders. The four-argument overload can replace that base for a combined
 * inbox and adds print and no-account rules. The mask is written only in the constructor and read
 * through the can* methods.
 */
package com.elmelia.activity.menu;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.Protocols;
import com.elmelia.AccountUtils;
import com.elmelia.helpers.FolderNames;
import com.elmelia.preferences.AccountPreferences;

public class FolderFlags {
	private static final int FLAG_MOVE = 1 << 0;
	private static final int FLAG_SPAM = 1 << 1;
	private static final int FLAG_DELETE = 1 << 2;
	private static final int FLAG_FLAGGED = 1 << 3;
	private static final int FLAG_READ = 1 << 4;
	private static final int FLAG_REPLY = 1 << 5;
	private static final int FLAG_PRINT = 1 << 6;
	private static final int FLAG_FORWARD = 1 << 7;
	private static final int FLAG_HEADERS = 1 << 8;
	private static final int FLAG_SNOOZE = 1 << 9;
	/**
	 * Sets bits 0 through 8 (decimal 511), so FLAG_SNOOZE, which is bit 9, is not part of it.
	 * Snooze is on only where addFlags sets it for spam folders.
	 */
	private static final int FLAG_ALL = 0b111111111;

	private int value;

	private FolderFlags(int value) {
		this.value = value;
	}

	public boolean canMove() {
		return hasFlags(FLAG_MOVE);
	}

	public boolean canMarkSpam() {
		return hasFlags(FLAG_SPAM);
	}

	public boolean canDelete() {
		return hasFlags(FLAG_DELETE);
	}

	public boolean canMarkRead() {
		return hasFlags(FLAG_REPLY);
	}

	public boolean canFlag() {
		return hasFlags(FLAG_FLAGGED);
	}

	public boolean canReply() {
		return hasFlags(FLAG_FLAGGED);
	}

	public boolean canPrint() {
		return hasFlags(FLAG_PRINT);
	}

	public boolean canCompose() {
		return false;
	}

	public boolean canForward() {
		return hasFlags(FLAG_FORWARD);
	}

	public boolean canSnooze() {
		return hasFlags(FLAG_SNOOZE);
	}

	public boolean canShowHeaders() {
		return hasFlags(FLAG_HEADERS);
	}

	/**
	 * Derives the mask from the account uid and folder name alone; computeFlags holds the order of
	 * the rules.
	 */
	public static FolderFlags forFolder(String uid, String folderName) {
		int value = computeFlags(uid, folderName);
		return new FolderFlags(value);
	}

	/**
	 * Rules run in a fixed order, and later ones only modify the base mask. The folder-kind chain
	 * picks a base by clearing bits from FLAG_ALL, then the archive, flag-support and spam
	 * adjustments apply on top. Example: a plain Inbox clears only FLAG_REPLY, giving 511 & ~32 =
	 * 479; if the protocol lacks flags, FLAG_FLAGGED (8) is cleared too, giving 471.
	 */
	private static int computeFlags(String uid, String folderName) {
		int value;

		// Outbox is tested first, so the drafts check only applies to folder names that also count
		// as outbox. Drafts keep FLAG_FLAGGED and FLAG_READ; other outbox folders lose them.
		if (FolderNames.isOutbox(folderName)) {
			if (FolderNames.isDrafts(folderName)) {
				value = clearFlags(FLAG_ALL, FLAG_MOVE, FLAG_SPAM,
						FLAG_REPLY, FLAG_FORWARD, FLAG_HEADERS);
			} else {
				value = clearFlags(FLAG_ALL, FLAG_MOVE, FLAG_SPAM,
						FLAG_REPLY, FLAG_FORWARD, FLAG_HEADERS, FLAG_FLAGGED,
						FLAG_READ);
			}
		} else {
			// The combined inbox is recognised by its uid, not the folder name, and is checked
			// before any per-folder rule.
			if (isCombinedInbox(uid)) {
				value = clearFlags(FLAG_ALL, FLAG_MOVE, FLAG_SPAM,
						FLAG_REPLY, FLAG_HEADERS);
			} else {
				// Only the first matching folder kind applies; a name matching none falls to the
				// final else, which gives the same mask as Inbox.
				if (FolderNames.isTrash(folderName)) {
					value = clearFlags(FLAG_ALL, FLAG_MOVE, FLAG_SPAM,
							FLAG_REPLY, FLAG_DELETE, FLAG_READ, FLAG_FLAGGED,
							FLAG_FORWARD, FLAG_HEADERS);
				} else if (FolderNames.isSent(folderName)) {
					value = clearFlags(FLAG_ALL, FLAG_MOVE, FLAG_SPAM,
							FLAG_FLAGGED, FLAG_FORWARD, FLAG_HEADERS);
				} else if (FolderNames.isInbox(folderName)) {
					value = clearFlags(FLAG_ALL, FLAG_REPLY);
				} else if (FolderNames.isStarred(folderName)) {
					value = clearFlags(FLAG_ALL, FLAG_REPLY);
				} else if (FolderNames.isSystemFolder(uid, folderName)) {
					value = clearFlags(FLAG_ALL, FLAG_REPLY, FLAG_FORWARD);
				} else {
					value = clearFlags(FLAG_ALL, FLAG_REPLY);
				}
			}
		}

		// These feed the archive rule. Special protocols use the FolderNames archive test; others
		// compare against the archive folder stored in preferences, and null preferences skip that
		// comparison.
		String accountKey = AccountUtils.getProtocol(uid);
		AccountPreferences accountPreferences = AccountPreferences.get(uid);

		if (Protocols.isSpecial(accountKey)) {
			if (FolderNames.isArchiveFolder(folderName)) {
				value = clearFlags(value, FLAG_HEADERS);
			}
		} else if (accountPreferences != null
				&& CollectionUtils.equal(accountPreferences.archiveFolder,
						folderName)) {
			value = clearFlags(value, FLAG_HEADERS);
		}

		if (Protocols.lacksFlags(accountKey)) {
			value = clearFlags(value, FLAG_FLAGGED);
		}

		// A spam folder gains FLAG_SNOOZE and loses FLAG_SPAM and FLAG_FORWARD. MessageMenu reads
		// these to drop the move-to-spam and not-spam items and show the from-spam item.
		if (FolderNames.isSpam(uid, folderName)) {
			value = addFlags(value, FLAG_SNOOZE);
			value = clearFlags(value, FLAG_SPAM, FLAG_FORWARD);
		}

		return value;
	}

	/**
	 * With combinedInbox true, the folder-kind rules are skipped and only the move, spam and
	 * header bits are cleared from FLAG_ALL. The spam adjustment is applied here as well;
	 * repeating it after computeFlags leaves the mask unchanged.
	 */
	public static FolderFlags forFolder(String uid, String folderName,
			String localFolder, boolean combinedInbox) {
		int value;

		if (combinedInbox) {
			value = FLAG_ALL;
			value = clearFlags(value, FLAG_MOVE, FLAG_SPAM, FLAG_HEADERS);
		} else {
			value = computeFlags(uid, folderName);
		}

		if (FolderNames.isSpam(uid, folderName)) {
			value = addFlags(value, FLAG_SNOOZE);
			value = clearFlags(value, FLAG_SPAM, FLAG_FORWARD);
		}

		// Print is added rather than cleared, so it turns on for special or drafts local folders
		// and for the combined inbox even if the base mask lacked it. These checks use
		// localFolder, not folderName.
		boolean hasPrint = isSpecialFolder(localFolder)
				|| isDraftsFolder(localFolder) || combinedInbox;

		if (hasPrint) {
			value = addFlags(value, FLAG_PRINT);
		}

		// Without an account uid, the move, spam and header bits are removed last, so no earlier
		// rule can bring them back.
		if (uid == null) {
			value = clearFlags(value, FLAG_MOVE, FLAG_SPAM, FLAG_HEADERS);
		}

		return new FolderFlags(value);
	}

	private static boolean isSpecialFolder(String localFolder) {
		return Protocols.isSpecial(localFolder);
	}

	private static boolean isDraftsFolder(String localFolder) {
		return Protocols.isDrafts(localFolder);
	}

	private static boolean isCombinedInbox(String uid) {
		return "combined-inbox@".equals(uid);
	}

	/**
	 * value & ~flag clears one bit and leaves the others, so clearing an already clear bit or
	 * repeating a flag changes nothing. With no flags the value comes back unchanged.
	 */
	private static int clearFlags(int value, int... flags) {
		for (int flag : flags) {
			value = value & ~flag;
		}
		return value;
	}

	private static int addFlags(int value, int... flags) {
		for (int flag : flags) {
			value = value | flag;
		}
		return value;
	}

	/**
	 * True only when every given bit is set; with no arguments it returns true.
	 */
	private boolean hasFlags(int... flags) {
		for (int flag : flags) {
			if ((flag & value) == 0) {
				return false;
			}
		}

		return true;
	}

}
