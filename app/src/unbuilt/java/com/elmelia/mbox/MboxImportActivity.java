/*
 * Runs the import screen by listing what the archive directory holds and copying the chosen
 * folders back. Items load in the background after onCreate, and buildItemList produces them.
 * startImportTask swaps in a fresh cancel flag. importItems walks the groups from groupByFolder,
 * checking the flag between folders and reporting progress through an ImportProgressHolder.
 */
package com.elmelia.mbox;

import android.os.Bundle;
import android.view.Window;

import com.jalnetor.commons.conditions.CancelFlag;
import com.jalnetor.commons.conditions.Condition;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.AccountAddresses;
import com.elmelia.LayoutIds;
import com.elmelia.ProtocolTypes;
import com.elmelia.activity.MdActivity;
import com.elmelia.mailparse.MailUtils;
import com.elmelia.mbox.folders.FolderName;
import com.elmelia.mbox.folders.FolderNode;
import com.elmelia.mbox.folders.FolderTree;

import java.io.File;
import java.util.List;
import java.util.Set;

public class MboxImportActivity extends MdActivity {

	ImportPresenter presenter;

	/**
	 * The flag is created up front so one exists before any import runs; each start replaces it.
	 */
	CancelFlag cancelToken = new CancelFlag();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.mbox_import_activity);

		presenter = new MboxImportTask(this, this);
		presenter.bindViews(this);

		presenter.loadItems();
	}

	protected List<Object> buildItemList() {
		List<Object> r = CollectionUtils.newList();

		File root = MboxUtils.getArchiveDir();

		List<File> folders = CollectionUtils.listFiles(root);

		// Each top-level directory name is taken as an account id. Only names passing the isPop3
		// check get a header and their on-disk tree.
		for (File folder : folders) {
			String accountId = folder.getName();

			if (ProtocolTypes.isPop3(MailUtils.getDisplayNameOf(accountId))) {
				String accountName = (String) AccountAddresses.getDisplayName(accountId);

				r.add(new AccountHeader(accountId, accountName));
				r.addAll(FolderTree.buildFromDisk(accountId));
			}
		}
		r.add(new OtherFoldersHeader());
		r.addAll(FolderTree.scanDiskFolders());
		return r;
	}

	protected void startImportTask(List<Object> items, Set<Object> selected) {
		cancelToken = new CancelFlag();

		new MboxImportRunner(this, this, items, selected);
	}

	protected void importItems(List<Object> items, Set<Object> selected, Condition condition) throws Exception {
		ImportProgressHolder callback = new ImportProgressHolder(this);
		List<ExportFolder> folders = MboxUtils.groupByFolder(items, selected);
		File dir = MboxUtils.getArchiveDir();

		for (ExportFolder folder : folders) {
			if (condition.check()) {
				break;
			}
			if (CollectionUtils.isEmpty(folder.items)) {
				continue;
			}
			if (folder.path != null) {
				FolderTree.copyFolders(folder.path, folder.items, dir, condition, callback);
			}
			else {
				FolderNode firstFolder = CollectionUtils.first(folder.items);
				FolderName folderName = FolderName.parse(firstFolder.path);
				// The other-folders group is imported only when its first selected node parses to
				// the sent type code and the sent folder name.
				if (folderName.type == MboxUtils.TYPE_SENT_CODE && CollectionUtils.equal(folderName.name, MboxUtils.SENT_FOLDER)) {
					FolderTree.copySent(dir, condition, callback);
				}
			}
		}
	}

	protected MboxImportActivity getActivity() {
		return this;
	}

}
