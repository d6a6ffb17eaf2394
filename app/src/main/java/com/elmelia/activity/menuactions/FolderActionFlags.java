/*
 * Decides which message actions a folder allows, as a bit set fixed at construction and read
 * through the can* queries. Flags start from FLAG_ALL and are cleared by folder kind, then a
 * second pass may remove export for a POP3 junk folder or for the account's archive folder. The
 * four-argument factory can instead start from a spam preset, adds mark-spam for POP3 or IMAP
 * accounts, and strips open, delete and export when no message account is given.
 */
package com.elmelia.activity.menuactions;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.ProtocolTypes;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.mailparse.MailUtils;
import com.elmelia.preferences.AccountPreferences;

public class FolderActionFlags {

    /**
     * Nine single bits, so FLAG_ALL is 511.
     */
    private final static int FLAG_OPEN = 1 << 0;
    private final static int FLAG_DELETE = 1 << 1;
    private final static int FLAG_MOVE = 1 << 2;
    private final static int FLAG_ARCHIVE = 1 << 3;
    private final static int FLAG_REPLY_ALL = 1 << 4;
    private final static int FLAG_FORWARD = 1 << 5;
    private final static int FLAG_MARK_SPAM = 1 << 6;
    private final static int FLAG_PRINT = 1 << 7;
    private final static int FLAG_EXPORT = 1 << 8;
    private final static int FLAG_ALL = (FLAG_OPEN | FLAG_DELETE | FLAG_MOVE | FLAG_ARCHIVE | FLAG_REPLY_ALL | FLAG_FORWARD | FLAG_MARK_SPAM | FLAG_PRINT | FLAG_EXPORT);
    private int flags;

    private FolderActionFlags(int flags) {
        this.flags = flags;
    }

    public boolean canOpen() {
        return hasFlags(FLAG_OPEN);
    }

    public boolean canDelete() {
        return hasFlags(FLAG_DELETE);
    }

    public boolean canMove() {
        return hasFlags(FLAG_MOVE);
    }

    public boolean canForward() {
        return hasFlags(FLAG_FORWARD);
    }

    public boolean canReplyAll() {
        return hasFlags(FLAG_REPLY_ALL);
    }

    public boolean canArchive() {
        return hasFlags(FLAG_ARCHIVE);
    }

    public boolean canMarkSpam() {
        return hasFlags(FLAG_MARK_SPAM);
    }

    public static FolderActionFlags forFolder(String accountEmail, String folderName) {
        int flags = computeFlags(accountEmail, folderName);
        return new FolderActionFlags(flags);
    }

    /**
     * Worked example: a trash folder clears everything but FLAG_MARK_SPAM, giving 64; an inbox
     * clears only FLAG_FORWARD, giving 479.
     */
    private static int computeFlags(String accountEmail, String folderName) {
        int flags;
        if (FolderNames.isLocalUri(folderName)) {
            if (FolderNames.isCategoryFolder(folderName)) {
                // Category folders keep move, archive, reply-all and mark-spam, which is 92; other
                // local folders also lose archive and reply-all, leaving 68.
                flags = clearFlags(FLAG_ALL, FLAG_OPEN, FLAG_DELETE, FLAG_FORWARD, FLAG_PRINT, FLAG_EXPORT);
            } else {
                flags = clearFlags(FLAG_ALL, FLAG_OPEN, FLAG_DELETE, FLAG_FORWARD, FLAG_ARCHIVE, FLAG_REPLY_ALL, FLAG_PRINT, FLAG_EXPORT);
            }
        } else {
            if (isCombinedInbox(accountEmail)) {
                // The combined inbox keeps move, archive, reply-all, mark-spam and print, which is
                // 220.
                flags = clearFlags(FLAG_ALL, FLAG_OPEN, FLAG_DELETE, FLAG_FORWARD, FLAG_EXPORT);
            } else {
                // The first match wins, so a trash folder that is also removable gets the trash
                // set.
                if (FolderNames.isTrashFolder(folderName)) {
                    flags = clearFlags(FLAG_ALL, FLAG_OPEN, FLAG_DELETE, FLAG_FORWARD, FLAG_MOVE, FLAG_REPLY_ALL, FLAG_ARCHIVE, FLAG_PRINT, FLAG_EXPORT);
                } else if (FolderNames.isDraftsFolder(folderName)) {
                    flags = clearFlags(FLAG_ALL, FLAG_OPEN, FLAG_DELETE, FLAG_ARCHIVE, FLAG_PRINT, FLAG_EXPORT);
                } else if (FolderNames.isInboxId(folderName)) {
                    flags = clearFlags(FLAG_ALL, FLAG_FORWARD);
                } else if (FolderNames.isSentFolder(folderName)) {
                    flags = clearFlags(FLAG_ALL, FLAG_FORWARD);
                } else if (FolderNames.isRemovableFolder(accountEmail, folderName)) {
                    flags = clearFlags(FLAG_ALL, FLAG_FORWARD, FLAG_PRINT);
                } else {
                    flags = clearFlags(FLAG_ALL, FLAG_FORWARD);
                }
            }
        }

        // process account
        String protocol = MailUtils.getDisplayNameOf(accountEmail);
        AccountPreferences preferences = AccountPreferences.load(accountEmail);
        // POP3 accounts lose export only in the junk folder; other protocols lose it in the
        // archive folder named in the account preferences, and null preferences change nothing.
        if (ProtocolTypes.isPop3(protocol)) {
            if (FolderNames.isJunkFolder(folderName)) {
                flags = clearFlags(flags, FLAG_EXPORT);
            }
        } else {
            if (preferences != null && CollectionUtils.equal(preferences.archiveFolder, folderName)) {
                flags = clearFlags(flags, FLAG_EXPORT);
            }
        }

        return flags;
    }

    /**
     * accountEmail affects only the mark-spam bit. Example: a spam-capable kind starts at 511 - 1
     * - 2 - 256 = 252 with mark-spam already set, so adding it again changes nothing.
     */
    public static FolderActionFlags forFolder(String messageAccount, String folderId, String accountEmail, boolean kindSupportsSpam) {
        int flags;
        if (kindSupportsSpam) {
            flags = clearFlags(FLAG_ALL, FLAG_OPEN, FLAG_DELETE, FLAG_EXPORT);
        } else {
            flags = computeFlags(messageAccount, folderId);
        }

        if (isSpecialFolder(accountEmail) || isSpecialAccount(accountEmail) || kindSupportsSpam) {
            flags = setFlags(flags, FLAG_MARK_SPAM);
        }

        // Runs last, so no earlier rule can leave open, delete or export on for a message without
        // an account.
        if (messageAccount == null) {
            flags = clearFlags(flags, FLAG_OPEN, FLAG_DELETE, FLAG_EXPORT);
        }

        return new FolderActionFlags(flags);
    }

    private static boolean isSpecialFolder(String messageAccount) {
        return ProtocolTypes.isPop3(messageAccount);
    }

    private static boolean isSpecialAccount(String messageAccount) {
        return ProtocolTypes.isImap(messageAccount);
    }

    private static boolean isCombinedInbox(String messageAccount) {
        return "combined-inbox@".equals(messageAccount);
    }

    /**
     * Clearing a bit that is already clear is harmless, so the preset lists may overlap.
     */
    private static int clearFlags(int flags, int... whatToClear) {
        for (int flag : whatToClear) {
            flags &= ~flag;
        }
        return flags;
    }

    private static int setFlags(int flags, int... whatToSet) {
        for (int flag : whatToSet) {
            flags |= flag;
        }
        return flags;
    }

    /**
     * True only when every listed bit is set; called with no bits it returns true.
     */
    private boolean hasFlags(int... requiredFlags) {
        for (int flag : requiredFlags) {
            if ((flag & flags) == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Always false; no flag backs it.
     */
    public boolean isReadOnly() {
        return false;
    }

    public boolean canPrint() {
        return hasFlags(FLAG_PRINT);
    }

    public boolean canExport() {
        return hasFlags(FLAG_EXPORT);
    }

}
