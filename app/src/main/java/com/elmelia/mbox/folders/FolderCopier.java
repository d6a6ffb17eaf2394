/*
 * Imports mbox folders from disk into an account's mail store. copy walks the directory tree under
 * the account's mbox root. A file is imported when two things hold: its parent directory's
 * relative path equals the path of a FolderNode in the given list, and it is named "mbox". Each
 * path segment is decoded with FolderName.parse to build the store folder key, and user folders
 * missing along the way are created. The file then goes to MboxExporter.exportAccountFolder, with
 * a cancel check before each directory entry.
 */
package com.elmelia.mbox.folders;

import com.jalnetor.commons.conditions.Condition;
import com.jalnetor.commons.io.OnCopyProgress;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.MailTasks;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.mailparse.SystemFolders;
import com.elmelia.mailstore.FolderDatabase;
import com.elmelia.mailstore.FolderInfo;
import com.elmelia.mbox.MboxExporter;
import com.elmelia.mbox.MboxUtils;
import com.elmelia.models.FolderFactory;
import com.elmelia.parsing.MailUtils;
import com.elmelia.second.FolderOperations;

import java.io.File;
import java.util.List;

public class FolderCopier {
	private String accountName;
	private File rootDir;
	private List<FolderNode> folders;
	private FolderDatabase accountSettings;
	private String separator;
	private FolderOperations storage;
	private File mboxFile;

	public FolderCopier(String accountEmail, List<FolderNode> folders, File destinationDir) {
		this.accountName = accountEmail;
		this.rootDir = destinationDir;
		this.accountSettings = ServiceLocator.get(FolderDatabase.class);
		this.separator = MailUtils.fileSeparator();
		this.storage = new FolderOperations(accountEmail);
		// The mbox root is the account-named child of the destination directory; every relative
		// path below is taken against it.
		this.mboxFile = MboxUtils.childFile(destinationDir, accountEmail);

		// Node paths must have the form MailUtils.relativePath returns against that root, as
		// scanDirectory builds them, or isTracked matches nothing.
		this.folders = folders;
	}

	public void copy(Condition cancelFlag, OnCopyProgress progress) throws Exception {
		copyFolder(mboxFile, cancelFlag, progress);
	}

	public void copyFolder(File dir, Condition cancelFlag, OnCopyProgress progress) throws Exception {
		for (File file : CollectionUtils.listFiles(dir)) {
			// The break only ends this directory level, but each enclosing call checks the same
			// flag before its next entry, so the whole walk stops.
			if (cancelFlag.check())
				break;

			if (file.isDirectory()) {
				copyFolder(file, cancelFlag, progress);
			} else {
				if (isTracked(file)) {
					copyMboxFile(file, cancelFlag, progress);
				}
			}
		}
	}

	private void copyMboxFile(File file, Condition cancelFlag, OnCopyProgress progress) throws Exception {
		// Only files named exactly "mbox" hold messages; other files in a tracked directory are
		// ignored.
		if (!StringUtils.isEqual("mbox", file.getName()))
			return;

		String path = MailUtils.relativePath(mboxFile, file
				.getParentFile());
		String[] parts = StringUtils.split(path, separator);

		// pathKey starts at the store root and is replaced segment by segment, so it holds the key
		// of the deepest folder resolved so far.
		String pathKey = "/";
		for (String part : parts) {
			FolderName fi = FolderName.parse(part);
			// An undecodable segment drops this whole file, with nothing imported for it.
			if (fi == null)
				return;

			// Type '1' segments switch to a fixed system folder key; any system name other than
			// these three makes the file skipped.
			if (fi.type == '1') {
				String name = fi.name;
				if (name.equals("INBOX")) {
					pathKey = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
				} else if (name.equals("ARCHIVE")) {
					pathKey = SystemFolders.ARCHIVE_ID;
				} else if (name.equals("SENT")) {
					pathKey = FolderFactory.getSentPath();
				} else {
					return;
				}
			} else if (fi.type == '2') {
				String name = fi.name;
				// Example: segments decoding to "1|SENT" then "2|Work" first set pathKey to the
				// sent path, then look up "Work" under it; if it is absent, the folder is created
				// and its new path becomes the key.
				FolderInfo current = accountSettings.findByName(accountName, pathKey, name);
				if (current != null) {
					pathKey = current.path;
				} else {
					pathKey = storage.listMessages(MailTasks.createNamedFolder(pathKey, name)).path;
				}
			} else {
				return;
			}
		}

		MboxExporter export = new MboxExporter();
		export.exportAccountFolder(accountName, pathKey, file, progress, cancelFlag);
	}

	/**
	 * A file counts as tracked when its parent directory's path relative to the root equals some
	 * node's path, checked by a linear scan for each file.
	 */
	private boolean isTracked(File file) {
		String path = MailUtils.relativePath(mboxFile, file
				.getParentFile());
		for (FolderNode folder : folders) {
			if (CollectionUtils.isEqual(folder.path, path))
				return true;
		}

		return false;
	}
}
