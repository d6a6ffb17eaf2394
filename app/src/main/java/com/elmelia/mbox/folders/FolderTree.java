/*
 * Maps between the mail store's folder hierarchy and an on-disk mbox archive in which each
 * directory level is a Base64 key. Listing walks either the store (collectFolders) or the archive
 * directories (collectLocalFolders) depth-first into flat lists of FolderNode; each child copies
 * its parent's names and keys and appends its own. Copying to disk joins a node's keys into a
 * directory under the account and writes a file named "mbox" there through MboxExporter. Importing
 * back is handed to MboxFolderWalker. The sent folder is kept apart under the system key SENT.
 */
package com.elmelia.mbox.folders;

import com.jalnetor.commons.flags.CancelFlag;
import com.jalnetor.commons.io.OnCopyProgress;
import com.jalnetor.commons.utils.Base64Utils;
import com.jalnetor.commons.utils.CoreUtils;
import com.jalnetor.commons.utils.IoUtils;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.AccountRefresher;
import com.elmelia.MessageSummary;
import com.elmelia.helpers.AppHelper;
import com.elmelia.mbox.MboxExporter;
import com.elmelia.mbox.MboxUtils;
import com.elmelia.models.FolderNames;
import com.elmelia.models.LocalFolders;
import com.elmelia.second.FolderManager;

import java.io.File;
import java.util.List;

public class FolderTree {

	/**
	 * Reads only the archive root's immediate subdirectories, without recursion. Undecodable names
	 * are skipped, path keeps the raw directory name, and keys stay empty.
	 */
	public static List<FolderNode> listLocalFolders() {
		List<FolderNode> r = CoreUtils.newArrayList();
		File g = MboxUtils.getArchiveFolder();
		for (File fileIt : CoreUtils.listFilesOrEmpty(g)) {
			if (fileIt.isFile()) {
				continue;
			}
			FolderNode f = new FolderNode();
			f.path = fileIt.getName();
			FolderSegment folderSegment = FolderSegment.parse(fileIt.getName());
			if (folderSegment == null) {
				continue;
			}
			String name = folderSegment.getDisplayName();
			f.names.add(name);
			r.add(f);
		}
		return r;
	}

	/**
	 * Starts from an empty parent node, so top-level entries get one name and one key. Paths come
	 * out relative to the account directory, which is the form MboxFolderWalker matches against.
	 */
	public static List<FolderNode> listFoldersFor(String accountName) {
		File folder = MboxUtils.resolveFile(MboxUtils.getArchiveFolder(),
				accountName);
		List<FolderNode> r = CoreUtils.newArrayList();
		FolderNode f = new FolderNode();
		collectLocalFolders(r, folder, folder, f);
		return r;
	}

	/**
	 * Deletes the old sent mbox at the archive root before exporting, so the export writes a new
	 * file instead of adding to stale content. The account argument passed to the exporter is null
	 * here.
	 */
	public static void compactAll(BreakFlag cancellation) throws Exception {
		File target = MboxUtils.getArchiveFolder();
		File tmp = getTmpDir(target);
		File t = getSentMboxFile(target);
		t.delete();
		new MboxExporter().exportToFiles(null, LocalFolders.getSentId(), tmp, t, cancellation);
	}

	public static void copyFolder(File folder, BreakFlag cancellation, OnCopyProgress handler) throws Exception {
		File t = getSentMboxFile(folder);
		new MboxExporter().exportSentFolder(t, handler, cancellation);
	}

	public static void copyAccount(String accountName,
			CancelFlag cancellation) throws Exception {
		copyAccountFiles(accountName, MboxUtils.getArchiveFolder(), cancellation);
	}

	public static void copyAccountFiles(String accountName, File folder,
			BreakFlag cancellation) throws Exception {
		// Refreshes and lists the account's store folders, then writes each one to the archive
		// under folder.
		copyFoldersTo(accountName, listAccountFolders(accountName), folder, cancellation);
	}

	public static void copyFoldersTo(String accountName,
			List<FolderNode> folders, File target, BreakFlag cancellation) throws Exception {
		File tmp = getTmpDir(target);
		copyFolders(accountName, new File(target, accountName), tmp, folders, cancellation);
	}

	private static void copyFolders(String accountName, File targetAccount,
			File tmp, List<FolderNode> folders, BreakFlag cancellation) throws Exception {
		// Cancellation is checked only between folders; an export that has already started is left
		// to MboxExporter's own handling of the flag. Each target mbox is deleted first, so a
		// repeated copy replaces it.
		for (FolderNode f : folders) {
			if (cancellation.isSet()) {
				break;
			}

			// Example: keys [K1, K2] give targetAccount/K1/K2/mbox.
			File target = getFolderFile(targetAccount, f);
			File t = new File(target, "mbox");
			t.delete();
			MboxExporter copy = new MboxExporter();
			copy.exportToFiles(accountName, f.path, tmp, t,
					cancellation);
		}
	}

	public static void copyWithProgress(String accountName,
			List<FolderNode> folders, File folder, BreakFlag cancellation,
			OnCopyProgress handler) throws Exception {
		MboxFolderWalker copier = new MboxFolderWalker(accountName, folders,
				folder);
		copier.walk(cancellation, handler);
	}

	public static List<FolderNode> listAllFolders() {
		List<FolderNode> r = CoreUtils.newArrayList();
		// Holds only the sent folder, whose name is looked up by its path.
		addRootFolder(r, LocalFolders.getSentId());
		return r;
	}

	public static List<FolderNode> listAccountFolders(String accountName) {
		// the account's system folders (a POP3 account's inbox) stand under "/" once refreshed
		new AccountRefresher().refresh(accountName);
		List<FolderNode> r = CoreUtils.newArrayList();
		FolderManager tree = AppHelper.createMailbox(accountName);
		FolderNode f = new FolderNode();
		f.path = "/";
		collectFolders(r, tree, f);
		return r;
	}

	private static void addRootFolder(List<FolderNode> r, String path) {
		FolderNode f = new FolderNode();
		f.path = path;
		f.names.add(FolderNames.getFolderNameByPath(path));
		r.add(f);
	}

	/**
	 * Pre-order recursion: each folder is added before its children, so a parent always comes
	 * before its descendants in r. Copying the parent's lists keeps siblings from sharing and
	 * growing one list. Example: under "/", a folder whose value is "Work" gets names [Work] and
	 * keys [key of 2|Work]; its child "Q1" gets [Work, Q1] and both keys.
	 */
	public static void collectFolders(List<FolderNode> r,
			FolderManager mailboxTree, FolderNode parent) {
		for (MessageSummary folder : mailboxTree.getFolderContents(parent.path).parts) {
			FolderNode f = new FolderNode();
			f.path = folder.label;
			f.names = CoreUtils.copyToList(parent.names);
			f.names.add(getFolderLabel(folder));
			f.keys = CoreUtils.copyToList(parent.keys);
			String key = makeFolderName(folder);
			f.keys.add(key);
			r.add(f);
			collectFolders(r, mailboxTree, f);
		}
	}

	/**
	 * Mirrors collectFolders over the archive. Files and undecodable directories are skipped, and
	 * a skipped directory's subtree is never visited. Keys are the raw directory names, so
	 * getFolderFile rebuilds the same path.
	 */
	public static void collectLocalFolders(List<FolderNode> r,
			File accountDir, File parentFile, FolderNode parent) {

		for (File fileIt : CoreUtils.listFilesOrEmpty(parentFile)) {
			if (fileIt.isFile()) {
				continue;
			}
			FolderNode f = new FolderNode();
			f.path = IoUtils.relativePath(accountDir, fileIt);
			f.names = CoreUtils.copyToList(parent.names);
			f.keys = CoreUtils.copyToList(parent.keys);
			String name = fileIt.getName();
			FolderSegment folderSegment = FolderSegment.parse(name);
			if (folderSegment == null) {
				continue;
			}
			f.names.add(folderSegment.getDisplayName());
			f.keys.add(name);
			r.add(f);

			collectLocalFolders(r, accountDir, fileIt, f);
		}
	}

	/**
	 * The root folder id and the outbox are keyed as the system folders INBOX and ARCHIVE. Every
	 * other folder gets a user key built from its label, so two siblings with the same label map
	 * to one directory.
	 */
	private static String makeFolderName(MessageSummary folder) {
		if (com.elmelia.checks.FolderNames.isRootFolderId(folder.label)) {
			return encodeSystemKey("INBOX");
		}
		if (com.elmelia.checks.FolderNames.isOutboxFolder(folder.label)) {
			return encodeSystemKey("ARCHIVE");
		}
		return encodeFolderKey(getFolderLabel(folder));
	}

	/**
	 * Prefers the folder's own value; when value is null or empty, it falls back to a name looked
	 * up by the folder's path.
	 */
	private static String getFolderLabel(MessageSummary f) {
		if (CoreUtils.isNotNullOrEmpty(f.value)) {
			return f.value;
		}
		return FolderNames.getFolderNameByPath(f.label);
	}

	private static File getTmpDir(File target) {
		return new File(target, "tmp");
	}

	/**
	 * Empty keys yield the account directory itself.
	 */
	public static File getFolderFile(File targetAccount, FolderNode f) {
		String directory = StringUtils.join(f.keys, "/");
		return new File(targetAccount, directory);
	}

	/**
	 * Example: the file is targetAccount/<Base64 of 1|SENT>/mbox, which FolderSegment.parse reads
	 * back as kind '1' and name SENT.
	 */
	public static File getSentMboxFile(File targetAccount) {
		File target = new File(targetAccount, encodeSystemKey("SENT"));
		return new File(target, "mbox");
	}

	public static String encode(String value) {
		return Base64Utils.encode(value);
	}

	// System folders are keyed with kind '1', user folders with kind '2'.
	private static String encodeSystemKey(String value) {
		return encode("1|" + value);
	}

	private static String encodeFolderKey(String value) {
		return encode("2|" + value);
	}
}
