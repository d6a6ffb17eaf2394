/*
 * Loads the subfolder list of the currently selected folder through an AccountOperation and hands
 * it, sorted by name, to the presenter. Answers arrive in handleResult through LoaderCallback. The
 * FolderSelection it shares with the presenter decides both what to request and which answers
 * still count. Errors go to presenter.reportError instead of onFoldersLoaded.
 */
package com.elmelia.activity.folderslist;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.MailTasks;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.FolderOption;
import com.elmelia.Task;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.operations.AccountOperation;

import java.util.Collections;
import java.util.List;

public class FoldersLoader {
	private String email;

	private FolderSelection folderSource;
	private AccountOperation loader;
	FoldersListPresenter2 presenter;

	public FoldersLoader(FoldersListPresenter2 host, String email, FolderSelection folderSource) {
		presenter = host;
		this.email = email;
		this.folderSource = folderSource;
		this.loader = new AccountOperation(this.email);
	}

	/**
	 * Reads the folder at call time, so each load follows the latest setFolder on the shared
	 * FolderSelection.
	 */
	public void load() {
		String folder = folderSource.getFolder();
		requestFolders(folder);
	}

	public void cancel() {
		loader = null;
	}

	private void requestFolders(String folder) {
		Task t = MailTasks.getFolderList(folder);
		loader.execute(t, new LoaderCallback(this));
	}

	void handleResult(Task t) {
		// Drops any answer whose tag differs from the folder selected now. A late result for a
		// folder the user has left then cannot replace the current list.
		if (!StringUtils.areEqual(t.tag, folderSource.getFolder())) {
			return;
		}
		if (t.error != null) {
			presenter.reportError(t.error);
			return;
		}

		List<FolderItem> ff = CollectionUtils.newList();

		// A failure on one entry is tracked and that entry skipped, so one bad folder does not
		// lose the whole list.
		for (int i = 0; i < t.items.length; i++) {
			try {
				FolderOption folder = t.items[i];
				if (FolderNames.isJunkFolder(folder.folderId)) {
					continue;
				}

				FolderItem item = FolderItem.fromFolder(email, folder);
				ff.add(item);
			} catch (Exception e) {
				Track.it(e);
			}
		}

		// Sorting is case-sensitive, because FolderNameComparator uses String.compareTo. For
		// example, "Work", "archive", "Inbox" become "Inbox", "Work", "archive", since upper-case
		// letters sort before lower-case.
		Collections.sort(ff, new FolderNameComparator(this));

		presenter.onFoldersLoaded(ff);
	}
}
