/*
 * Imports an mbox archive back into the mail store for one account. walk descends every directory
 * under the account's archive directory. Each file whose parent directory's relative path equals
 * one of the selected nodes' paths goes to processMbox. There the path segments are decoded in
 * order and resolved, or created, as store folders starting from "/", and a file named "mbox" is
 * exported into the final folder.
 */
package com.elmelia.mbox.folders;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.io.OnCopyProgress;
import com.jalnetor.commons.utils.CommandFactory;
import com.jalnetor.commons.utils.CoreUtils;
import com.jalnetor.commons.utils.IoUtils;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.checks.FolderNames;
import com.elmelia.offline2.FolderDao;
import com.elmelia.offline2.FolderRecord;
import com.elmelia.mbox.MboxExporter;
import com.elmelia.mbox.MboxUtils;
import com.elmelia.models.LocalFolders;
import com.elmelia.second.FolderManager;

import java.io.File;
import java.util.List;

public class MboxFolderWalker {
	private FolderDao folderService;
	private File rootFolder;
	private String accountName;
	private FolderManager mailboxTree;
	private File mboxDir;
	private String separator;
	private List<FolderNode> folders;

	public MboxFolderWalker(String accountName, List<FolderNode> folders,
			File folder) {
		this.accountName = accountName;
		this.rootFolder = folder;
		folderService = ServiceLocator.getService(FolderDao.class);
		separator = IoUtils.fileSeparator();
		mailboxTree = new FolderManager(accountName);
		mboxDir = MboxUtils.resolveFile(folder, accountName);
		this.folders = folders;
	}

	/**
	 * Does a linear scan over the selected nodes. The path compared is the parent directory
	 * relative to mboxDir, the same form listFoldersFor produces.
	 */
	private boolean isMatchingFolder(File fileIt) {
		String x = IoUtils.relativePath(mboxDir, fileIt.getParentFile());
		for (FolderNode f : folders) {
			if (CoreUtils.equalsNullable(f.path, x)) {
				return true;
			}
		}
		return false;
	}

	private void processMbox(File fileIt, BreakFlag cancellation,
			OnCopyProgress handler) throws Exception {

		if (!StringUtils.equals("mbox", fileIt.getName())) {
			return;
		}
		String relativePath = IoUtils.relativePath(mboxDir,
				fileIt.getParentFile());
		String[] segments = StringUtils.split(relativePath, separator);
		// Each segment moves folderPath one step. A system segment replaces it with a fixed path,
		// and a user segment looks up or creates a child of the current folder. Example: segments
		// Work then Q1 resolve Work under "/", then Q1 under Work's path. An undecodable segment,
		// an unknown system name or any other kind stops this file without exporting, but folders
		// already created for earlier segments remain.
		String folderPath = "/";
		for (String segment : segments) {
			FolderSegment folderSegment = FolderSegment.parse(segment);
			if (folderSegment == null) {
				return;
			}
			if (folderSegment.kind == '1') {
				if (folderSegment.name.equals("INBOX")) {
					folderPath = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
				} else if (folderSegment.name.equals("ARCHIVE")) {
					folderPath = FolderNames.OUTBOX_FOLDER_PATH;
				} else if (folderSegment.name.equals("SENT")) {
					folderPath = LocalFolders.getSentId();
				} else {
					return;
				}
			} else if (folderSegment.kind == '2') {
				FolderRecord t = folderService.findFolderByName(accountName,
						folderPath, folderSegment.name);
				if (t != null) {
					folderPath = t.path;
				} else {
					folderPath = mailboxTree
							.createFolder(CommandFactory.createFolder(
									folderPath, folderSegment.name)).tag;
				}
			} else {
				return;
			}
		}

		MboxExporter copy = new MboxExporter();
		copy.exportFolder(accountName, folderPath, fileIt, handler, cancellation);
	}

	public void walk(BreakFlag cancellation, OnCopyProgress handler) throws Exception {
		walkFiles(mboxDir, cancellation, handler);
	}

	public void walkFiles(File walkInto, BreakFlag cancellation,
			OnCopyProgress handler) throws Exception {
		for (File fileIt : CoreUtils.listFilesOrEmpty(walkInto)) {
			// Checked before every entry, including before descending into each subdirectory.
			if (cancellation.isSet()) {
				break;
			}
			if (fileIt.isDirectory()) {
				walkFiles(fileIt, cancellation, handler);
			} else if (isMatchingFolder(fileIt)) {
				processMbox(fileIt, cancellation, handler);
			}
		}
	}
}
