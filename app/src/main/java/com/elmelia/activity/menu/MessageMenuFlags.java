/*
 * Computes an int bitmask for a folder, or a message in it, where each bit allows one menu action.
 * Construction starts from DEFAULT_FLAGS and clears bits by folder kind. It then adjusts for
 * protocol, archive folder, spam folder, platform level, other accounts and move targets.
 * forMessage adds ad-hoc, sender and null-account rules on top. Each computeFlags call also
 * replaces the static move-target list, so getMailboxRows reflects the latest computation for any
 * account, not necessarily this instance's.
 */
package com.elmelia.activity.menu;

import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.AccountTypes;
import com.elmelia.checks.FolderNames;
import com.elmelia.checks.MailUtils;
import com.elmelia.database.rows.SaneBoxMailboxRow;
import com.elmelia.helpers.AppHelper;
import com.elmelia.preferences.AccountPreferences;

import java.util.List;

/**
 * Menu visibility bits for a message or folder view. The int is fixed at construction and each
 * accessor tests one bit. The mailbox list is static and shared by all instances.
 */
public class MessageMenuFlags {
	private static final int FLAG_1 = 1;
	private static final int FLAG_2 = 2;
	private static final int FLAG_4 = 4;
	private static final int FLAG_8 = 8;
	private static final int FLAG_16 = 16;
	private static final int FLAG_32 = 32;
	private static final int FLAG_64 = 64;
	private static final int FLAG_128 = 128;
	private static final int FLAG_256 = 256;
	private static final int FLAG_512 = 512;
	private static final int FLAG_1024 = 1024;
	private static final int FLAG_2048 = 2048;
	private static final int FLAG_4096 = 4096;
	private static final int FLAG_8192 = 8192;
	private static final int FLAG_16384 = 16384;
	private static final int FLAG_32768 = 32768;
	private static final int FLAG_65536 = 65536;

	// Starting set: every flag except 512, 1024, 2048, 8192 and 16384.
	private static final int DEFAULT_FLAGS = FLAG_1
			| FLAG_2
			| FLAG_4
			| FLAG_8
			| FLAG_16
			| FLAG_32
			| FLAG_64
			| FLAG_128
			| FLAG_256
			| FLAG_4096
            | FLAG_32768
            | FLAG_65536;
	/**
	 * Replaced wholesale by each computeFlags call with whatever getMoveTargets returned. An
	 * ad-hoc forMessage call leaves it untouched.
	 */
	private static List<SaneBoxMailboxRow> mailboxRows = CommonHelpers
			.newArrayList();
	private int flags;

	private MessageMenuFlags(int flags) {
		this.flags = flags;
	}


	/**
	 * Clears each listed bit. For example, clearFlags(7, 2) gives 7 & ~2 = 5, and clearing a bit
	 * that is already clear leaves the value unchanged.
	 */
	private static int clearFlags(int flags, int... flagsToClear) {
		for (int flag : flagsToClear) {
			flags &= ~flag;
		}
		return flags;
	}

	public static MessageMenuFlags forAccountFolder(String account, String folder) {
		int flags = computeFlags(account, folder);
        return new MessageMenuFlags(flags);
    }

    /**
     * Ad-hoc messages skip computeFlags. The spam-folder and sender steps may add bits, and a null
     * account clears 1, 2 and 256 last, overriding both. Worked ad-hoc case: DEFAULT_FLAGS is
     * 102911. Clearing 1, 4096, 65536, 32768, 2 and 256 leaves 252 (4+8+16+32+64+128), and bit 64
     * is already set.
     */
    public static MessageMenuFlags forMessage(String account, String folder, String email, boolean adHoc) {
        int flags;

        if (adHoc)
            flags = clearFlags(DEFAULT_FLAGS, FLAG_1, FLAG_4096, FLAG_65536, FLAG_32768, FLAG_2, FLAG_256);
        else
            flags = computeFlags(account, folder);

        // Repeats the spam-folder step of computeFlags so the ad-hoc path gets it too. On the
        // other path it changes nothing.
        if (FolderNames.isAccountSpamFolder(account, folder))
            flags = clearFlags(addFlags(flags, FLAG_512), FLAG_2, FLAG_128);

		// Bit 64 is added when the email passes the POP3 or IMAP test, or for any ad-hoc message.
		if(isSpecialAccount(email) || isSpecialSender(email) || adHoc)
			flags = addFlags(flags, FLAG_64);
		
		if (account == null)
            flags = clearFlags(flags, FLAG_1, FLAG_2, FLAG_256);

		return new MessageMenuFlags(flags);
	}
		

	private static boolean isSpecialAccount(String email) {
		return AccountTypes.isPop3(email);
	}

	/**
	 * True only when every listed bit is set. With no arguments the loop is empty and it returns
	 * true.
	 */
	private boolean hasFlags(int... flagsToTest) {
        for (int flag : flagsToTest) {
            if ((flags & flag) == 0) {
                return false;
            }
        }

        return true;
	}

	private static int addFlags(int flags, int... flagsToAdd) {
		for (int flag : flagsToAdd) {
			flags |= flag;
		}
		return flags;
	}

	/**
	 * Only the first matching branch of the folder chain sets the base, so a local folder never
	 * reaches the sent, drafts or trash tests. Example: a sent folder clears 1, 4096, 65536,
	 * 32768, 2, 4, 16, 8, 128 and 256 from 102911. That leaves 96 (bits 32 and 64) before the
	 * later steps run.
	 */
	private static int computeFlags(String account, String folder) {
		int flags;
		if (FolderNames.isLocalFolder(folder)) {
			if (FolderNames.isFirstModelFolder(folder)) {
				flags = clearFlags(DEFAULT_FLAGS, FLAG_1, FLAG_4096, FLAG_65536, FLAG_32768, FLAG_2, FLAG_32, FLAG_128, FLAG_256);
			} else {
				flags = clearFlags(DEFAULT_FLAGS, FLAG_1, FLAG_4096, FLAG_65536, FLAG_32768, FLAG_2, FLAG_32, FLAG_128, FLAG_256, FLAG_8, FLAG_16);
			}
		} else if (FolderNames.isAccountFolder(folder)) {
			flags = clearFlags(DEFAULT_FLAGS, FLAG_32);
		} else if (AppHelper.isCombinedInbox(account)) {
			flags = clearFlags(DEFAULT_FLAGS, FLAG_1, FLAG_2, FLAG_32, FLAG_256);
		} else if (FolderNames.isSentFolder(folder)) {
			flags = clearFlags(DEFAULT_FLAGS, FLAG_1, FLAG_4096, FLAG_65536, FLAG_32768, FLAG_2, FLAG_4, FLAG_16, FLAG_8, FLAG_128, FLAG_256);
		} else if (FolderNames.isDraftsFolder(folder)) {
			flags = clearFlags(DEFAULT_FLAGS, FLAG_1, FLAG_4096, FLAG_65536, FLAG_32768, FLAG_2, FLAG_8, FLAG_128, FLAG_256);
		} else if (FolderNames.isRootFolderId(folder) || FolderNames.isAccountFolder(folder)) {
            flags = clearFlags(DEFAULT_FLAGS, FLAG_32);
		} else if (FolderNames.isTrashFolder(folder)) {
            flags = clearFlags(DEFAULT_FLAGS, FLAG_32);
		} else if (FolderNames.isExcludedFolder(account, folder)) {
			flags = clearFlags(DEFAULT_FLAGS, FLAG_32, FLAG_128);
		} else {
            flags = clearFlags(DEFAULT_FLAGS, FLAG_32);
		}

		String protocol = MailUtils.encodeText(account);

		AccountPreferences accountPreferences = AccountPreferences.load(account);
		// Bit 256 is dropped in a POP3 account's outbox. In any other account it is dropped when
		// the folder matches the configured archive folder; missing preferences skip that test.
		if (AccountTypes.isPop3(protocol)) {
			if (FolderNames.isOutboxFolder(folder)) {
				flags = clearFlags(flags, FLAG_256);
			}
		} else {
			if (accountPreferences != null
					&& CommonHelpers.equalsNullable(accountPreferences.archiveFolder, folder)) {
				flags = clearFlags(flags, FLAG_256);
			}
		}

		if (AccountTypes.isEws(protocol)) {
			flags = clearFlags(flags, FLAG_8);
		}

		if (FolderNames.isAccountSpamFolder(account, folder)) {
			flags = addFlags(flags, FLAG_512);
			flags = clearFlags(flags, FLAG_2, FLAG_128);
		}

		// Bit 2048 is added for any non-local folder, then removed again below SDK 19 whatever the
		// folder.
		if (!FolderNames.isLocalFolder(folder)) {
			flags = addFlags(flags, FLAG_2048);
		}

		if (AppVersion.getSdkVersion() < 19) {
            flags = clearFlags(flags, FLAG_2048);
		}

		// Root and spam folders both gain bit 8192.
		if (FolderNames.isRootFolderId(folder))
            flags = addFlags(flags, FLAG_8192);


		if (FolderNames.isSpamFolder(folder))
            flags = addFlags(flags, FLAG_8192);

		// Bits 4096 and 65536 are dropped when their account-name lists have size 0.
		if (CommonHelpers.sizeOf(AppHelper.getOtherAccountNames(account)) == 0) {
            flags = clearFlags(flags, FLAG_4096);
		}

		if (CommonHelpers.sizeOf(AppHelper.getAccountNamesWithAll(account)) == 0) {
            flags = clearFlags(flags, FLAG_65536);
		}

		List<SaneBoxMailboxRow> mailboxRows = AppHelper.getCryptoInstance().getMoveTargets(account);
		if (CommonHelpers.isNotEmptyList(mailboxRows)) {
            flags = addFlags(flags, FLAG_16384);
		}

        MessageMenuFlags.mailboxRows = mailboxRows;

		return flags;
	}

	private static boolean isSpecialSender(String email) {
		return AccountTypes.isImap(email);
	}
	
	/*
	 * The list asks by action: 1 moves, 2 moves to spam, 4 deletes, 8 sets and clears the flag,
	 * 16 marks read and unread, 256 archives (dropped in the archive folder), 16384 is SaneBox.
	 */

	public boolean canMove() {
		return hasFlags(FLAG_1);
	}

	public boolean canMoveToSpam() {
		return hasFlags(FLAG_2);
	}

	public boolean canDelete() {
		return hasFlags(FLAG_4);
	}

	public boolean canFlag() {
		return hasFlags(FLAG_8);
	}

	public boolean canMarkSeen() {
		return hasFlags(FLAG_16);
	}

	public boolean canArchive() {
		return hasFlags(FLAG_256);
	}

	public boolean canUseSaneBox() {
		return hasFlags(FLAG_16384);
	}

	/**
	 * Every accessor below checks one bit of the value fixed when this instance was built.
	 */
	public boolean hasFlag1() {
		return hasFlags(FLAG_1);
	}

	public boolean canMoveToAccount() {
		return hasFlags(FLAG_4096);
	}

	public boolean canCopyToAccount() {
		return hasFlags(FLAG_65536);
	}

	public boolean hasSeparator() {
		return hasFlags(FLAG_32768);
	}

	public boolean hasFlag2() {
		return hasFlags(FLAG_2);
	}

	public boolean hasFlag4() {
		return hasFlags(FLAG_4);
	}

	public boolean canPin() {
		return hasFlags(FLAG_32);
	}

	public boolean hasFlag16() {
		return hasFlags(FLAG_16);
	}

	public boolean hasFlag8() {
		return hasFlags(FLAG_8);
	}

	public boolean hasFlag64() {
		return hasFlags(FLAG_64);
	}

	public boolean canForwardAsAttachment() {
		return hasFlags(FLAG_2048);
	}

	public boolean canSnooze() {
		return hasFlags(FLAG_8192);
	}

	/**
	 * Bit 128 is cleared in spam folders and bit 512 is set only there. A spam folder therefore
	 * offers move-from-spam rather than mark-not-spam.
	 */
	public boolean canMarkNotSpam() {
		return hasFlags(FLAG_128);
	}

	public boolean canMoveFromSpam() {
		return hasFlags(FLAG_512);
	}

	public boolean hasFlag256() {
		return hasFlags(FLAG_256);
	}

	public boolean canClassifySender() {
		return hasFlags(FLAG_1024);
	}

	public boolean hasFlag16384() {
		return hasFlags(FLAG_16384);
	}

	/**
	 * Contents come from the latest computeFlags call, not necessarily the one that built this
	 * instance.
	 */
	public List<SaneBoxMailboxRow> getMailboxRows() {
		return CommonHelpers.copyToList(mailboxRows);
	}

}
