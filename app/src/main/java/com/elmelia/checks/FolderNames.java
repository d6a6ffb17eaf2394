/*
 * Decides how folder identifiers are spelled and classified across account types. The path-style
 * ids for the standard folders are built at class load with the platform file separator. Most
 * checks compare a folder id against these constants or against values loaded per account.
 * rejoinPath and joinPathFor turn platform paths into a provider's own separator. isVisibleFolder,
 * isExcludedFolder and isCandidate add the account protocol and stored folder options on top of
 * the plain id checks.
 */
package com.elmelia.checks;

import com.jalnetor.commons.utils.CoreUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.AccountTypes;
import com.elmelia.AccountUtils;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.FolderOptions;
import com.elmelia.models.LocalFolders;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.second.EwsMailProvider;
import com.elmelia.second.ExchangeProvider;
import com.elmelia.second.MailOperations;
import com.elmelia.second.MemoryMailStore;
import com.elmelia.second.Pop3Channel;
import com.elmelia.second.imap.ImapSession;

import java.io.File;

import javax.mail.Folder;
import javax.mail.MessagingException;

public class FolderNames {

	/**
	 * Maps the provider's unwrapped class to its hierarchy separator. For IMAP it reads the
	 * separator from the root folder, fetched through the session's folder cache for "inbox". Any
	 * other provider type throws a RuntimeException.
	 */
	private static String separatorFor(MailOperations p) throws MessagingException {
		String separator;
		if (AppHelper.isInstanceUnwrapped(p, ExchangeProvider.class)) {
			separator = "/";
		} else if (AppHelper.isInstanceUnwrapped(p, EwsMailProvider.class)) {
			separator = "/";
		} else if (AppHelper.isInstanceUnwrapped(p, MemoryMailStore.class)) {
			separator = "#";
		} else if (AppHelper.isInstanceUnwrapped(p, Pop3Channel.class)) {
			separator = "/";
		} else if (AppHelper.isInstanceUnwrapped(p, ImapSession.class)) {
			Folder rootFolder = ((ImapSession) p).getFolderCache().acquire("inbox").getFolder(ROOT_FOLDER_ID);
			separator = "" + rootFolder.getSeparator();
		} else {
			throw new RuntimeException("Unexpected type");
		}
		return separator;
	}

	/**
	 * For IMAP this needs a live session, because the separator lookup goes through its folder
	 * cache. A MessagingException from that lookup propagates to the caller.
	 */
	public static String joinPathFor(String path, MailOperations p) throws MessagingException {
		String separator = separatorFor(p);
		return rejoinPath(path, separator);
	}

	/**
	 * Example with "/" as File.separator and "#" as the target: File normalises "/Work//Projects/"
	 * to "/Work/Projects", the leading separator is dropped, the split gives Work and Projects,
	 * and the join gives "Work#Projects". Null input returns null.
	 */
	public static String rejoinPath(String path, String targetSeparator) {
		if (path == null)
		{
			return null;
		}

		path = new File(path).getPath(); // normalized platform path

		if (path.startsWith(File.separator)) {
			path = path.substring(1);
		}

		String[] split = StringUtils.split(path, File.separator);
		return StringUtils.join(split, targetSeparator);
	}

	public static boolean isRootFolderId(String folderId) {
		return StringUtils.equalsIgnoreCase(folderId, ROOT_FOLDER_ID);
	}

	/**
	 * Offline mode returns false before any folder or account lookup; otherwise the answer is
	 * isVisibleFolder's.
	 */
	public static boolean isCandidate(String email, String path, boolean isOffline) {
		if (isOffline) {
			return false;
		}
		return isVisibleFolder(email, path);
	}

	/**
	 * Names come back in the same order as the input array. A null element throws
	 * NullPointerException at getFullName.
	 */
	public static String[] getFullNames(Folder[] folders) {
		String[] fullNames = new String[folders.length];
		for (int i = 0; i < folders.length; i++) {
			Folder f = folders[i];
			String fullName = f.getFullName();
			fullNames[i] = fullName;
		}
		return fullNames;
	}

	public static boolean isRootChildId(String folderId) {
		return CoreUtils.equalsNullable(folderId, ROOT_FOLDER_CHILD_ID);
	}

	/**
	 * The checks run from cheapest to costliest. The root and its child, trash and spam return
	 * true with no account lookup, and POP3 accounts return true next. Only after that are stored
	 * FolderOptions read: missing options count as not visible, and otherwise isOffline decides.
	 */
	@Deprecated
	public static boolean isVisibleFolder(String email, String path) {
		// system folders and POP3 accounts need no per-folder options
		if (isRootFolderId(path)) {
			return true;
		}

		if (isRootChildId(path)) {
			return true;
		}

		if (isTrashFolder(path)) {
			return true;
		}

		if (isSpamFolder(path)) {
			return true;
		}

		String type = AccountUtils.getProtocol(email);

		if (AccountTypes.isPop3(type)) {
			return true;
		}

		FolderOptions o = FolderOptions.getOptions(email, path);
		return o == null ? false : o.isOffline;
	}

	public static boolean isOtherFolderId(String folderId) {
		return CoreUtils.equalsNullable(folderId, OTHER_FOLDER_ID);
	}

	/**
	 * Only IMAP accounts can have excluded folders. For them a folder is excluded exactly when
	 * isVisibleFolder is false, and every other protocol yields false.
	 */
	public static boolean isExcludedFolder(String email, String folderId) {
		if (AccountTypes.isImap(AccountUtils.getProtocol(email))) {
			if (isVisibleFolder(email, folderId)) {
				return false;
			}
			return true;
		}
		return false;
	}

	public static boolean isInboxName(String accountFolderId) {
		return StringUtils.equalsIgnoreCase(accountFolderId, INBOX_NAME);
	}

	/**
	 * Loads the account's preferences on each call. If none load, the folder is not treated as
	 * spam; otherwise the id must equal the stored spamFolder under CoreUtils.equalsNullable.
	 */
	public static boolean isAccountSpamFolder(String email, String accountFolderId) {
		AccountPreferences preferences = AccountPreferences.load(email);
		return preferences == null ? false : CoreUtils.equalsNullable(preferences.spamFolder, accountFolderId);
	}

	public static boolean isSeparatorName(String accountFolderId) {
		return StringUtils.equalsIgnoreCase(accountFolderId, SEPARATOR);
	}

	public static boolean isLocalFolder(String folderId) {
		return StringUtils.startsWith(folderId, "local:");
	}

	/**
	 * True for the drafts, sent, trash and spam paths or for any id beginning "local:". The outbox
	 * path is not part of isStandardFolder.
	 */
	public static boolean isLocalOrSystemFolder(String folderId) {
		return isStandardFolder(folderId) || isLocalFolder(folderId);
	}

	public static boolean isDraftsFolder(String folderId) {
		return StringUtils.equals(folderId, DRAFTS_FOLDER_PATH);
	}

	public static boolean isTrashFolder(String folderId) {
		return StringUtils.equals(folderId, TRASH_FOLDER_PATH);
	}

	/**
	 * Unlike the other standard-folder checks, this comparison ignores case.
	 */
	public static boolean isSentFolder(String folderId) {
		return StringUtils.equalsIgnoreCase(folderId, SENT_FOLDER_PATH);
	}

	/**
	 * Compares against an id supplied by LocalFolders rather than against one of the path
	 * constants below.
	 */
	public static boolean isFirstModelFolder(String folderId) {
		return StringUtils.equals(folderId, LocalFolders.getSentId());
	}

	public static boolean isStandardFolder(String folderId) {
		return isDraftsFolder(folderId) || isSentFolder(folderId) || isTrashFolder(folderId)
				|| isSpamFolder(folderId);
	}

	public static boolean isSecondModelFolder(String folderId) {
		return StringUtils.equals(folderId, LocalFolders.getDraftsId());
	}

	public static boolean isOutboxFolder(String folderId) {
		return StringUtils.equals(folderId, OUTBOX_FOLDER_PATH);
	}

	/**
	 * Any id for which AppHelper yields a non-null category id counts.
	 */
	public static boolean isAccountFolder(String folderId) {
		return AppHelper.getCategoryId(folderId) != null;
	}

	public static boolean isSpamFolder(String folderId) {
		return StringUtils.equals(folderId, SPAM_FOLDER_PATH);
	}

	public static final String SEPARATOR = "/";

	public static final String INBOX_NAME = "INBOX";

	public static final String ROOT_FOLDER_ID = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";

	public static final String INBOX_LABEL = "Inbox";

	/**
	 * Built from SEPARATOR, so it is always joined with "/", unlike the path constants below,
	 * which use File.separator.
	 */
	public static final String ROOT_FOLDER_CHILD_ID = ROOT_FOLDER_ID + SEPARATOR + "1";

	public static final String OTHER_FOLDER_ID = "{ECF19938-A0F4-4a69-B382-38B546968C63}";

	/**
	 * Each standard path is an id with File.separator put in front, so on Windows these begin with
	 * a backslash. Ids passed to isDraftsFolder and the similar checks must be built the same way
	 * to match.
	 */
	public static final String DRAFTS_FOLDER_PATH = withLeadingSeparator("{837AF2C5-5343-4a71-8888-11BD21D62250}");
	public static final String SENT_FOLDER_PATH = withLeadingSeparator("{515E4CAE-5952-489e-A4BD-98A1ED13C9B7}");
	public static final String TRASH_FOLDER_PATH = withLeadingSeparator("{A18396C8-6AB9-4858-9A25-D53757555537}");
	public static final String OUTBOX_FOLDER_PATH = withLeadingSeparator("{6E4CA170-0C49-408c-99C3-880FD2FE4F54}");
	public static final String SPAM_FOLDER_PATH = withLeadingSeparator("{649AAB9D-FE32-44b8-B3D0-35AB854C2A53}");

	/**
	 * File.getPath normalises the id first. A separator is added only if one is missing, so the
	 * result starts with exactly one separator from this step.
	 */
	private static String withLeadingSeparator(final String path) {
		String temp = new File(path).getPath();
		return !temp.startsWith(File.separator) ? File.separator + temp : temp;
	}
}
