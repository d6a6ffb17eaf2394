/*
 * Builds the export screen's list and exports the chosen folders to the archive directory.
 * onCreate lays out, for each qualifying account, an account header followed by that account's
 * folder tree, then an other-folders header with the default tree. groupByFolder relies on this
 * header-then-nodes order. startExportTask replaces the cancel flag for each run, and exportItems
 * walks the resulting groups, checking that flag between folders.
 */
package com.elmelia.mbox;

import android.os.Bundle;
import android.view.Window;

import com.jalnetor.commons.conditions.CancelFlag;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.AccountAddresses;
import com.elmelia.LayoutIds;
import com.elmelia.ProtocolTypes;
import com.elmelia.activity.MdActivity;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.mailparse.MailUtils;
import com.elmelia.mbox.folders.FolderNode;
import com.elmelia.mbox.folders.FolderTree;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class MboxExportActivity extends MdActivity {
	CancelFlag cancelToken;
	ExportScreenBase presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.mbox_export_activity);

		List<Object> items = CollectionUtils.newList();
		for (String accountId : AccountAddresses.getAccountAddresses()) {
			if (ProtocolTypes.isPop3(MailUtils.getDisplayNameOf(accountId))) {
				String accountName = (String) AccountAddresses.getDisplayName(accountId);

				items.add(new AccountHeader(accountId, accountName));
				items.addAll(FolderTree.buildAccountTree(accountId));
			}
		}
		items.add(new OtherFoldersHeader());
		items.addAll(FolderTree.buildDefaultTree());

		presenter = new MboxExportTask(this, items);
		presenter.bindViews(this);

		presenter.listAdapter.setItems(items);
	}

	protected void startExportTask(List<Object> items, Set<Object> selected) {
		// A fresh flag for each run stops a cancel from an earlier run from stopping this one.
		cancelToken = new CancelFlag();

		new MboxExportRunner(this, this, items, selected);
	}

	protected void exportItems(List<Object> items, Collection<Object> selected, CancelFlag condition) throws Exception {
		File dir = MboxUtils.getArchiveDir();

		List<ExportFolder> folders = MboxUtils.groupByFolder(items, selected);

		for (ExportFolder folder : folders) {
			if (condition.check()) {
				break;
			}
			if (CollectionUtils.isEmpty(folder.items)) {
				continue;
			}
			// A non-null path marks an account group. The null path is the other-folders group,
			// which is exported only when its first selected node is a category folder.
			if (folder.path != null) {
				FolderTree.exportTree(folder.path, folder.items, dir, condition);
			}
			else {
				FolderNode firstFolder = CollectionUtils.first(folder.items);
				if (FolderNames.isCategoryFolder(firstFolder.path)) {
					FolderTree.exportSent(condition);
				}
			}
		}
	}

	protected MboxExportActivity getActivity() {
		return this;
	}

}
