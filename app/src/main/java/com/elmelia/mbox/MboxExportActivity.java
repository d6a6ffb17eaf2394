/*
 * Screen that lists POP3 accounts with their folders, plus all local folders, and copies the
 * selected messages into the archive folder on a background thread. onCreate builds the item list
 * and an ExportPanel whose onStart calls startExport. startExport creates a fresh CancelFlag that
 * both the panel's onCancel and exportMessages read. BackgroundTask then reports success or error
 * to the panel and hides its progress.
 */
package com.elmelia.mbox;

import android.os.Bundle;

import com.jalnetor.commons.flags.CancelFlag;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.AccountTypes;
import com.elmelia.AccountUtils;
import com.elmelia.R;
import com.elmelia.activity.MdActivityStyled;
import com.elmelia.checks.FolderNames;
import com.elmelia.checks.MailUtils;
import com.elmelia.errors.ErrorContext;
import com.elmelia.errors.ErrorDialog;
import com.elmelia.helpers.AppHelper;
import com.elmelia.mbox.folders.FolderTree;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class MboxExportActivity extends MdActivityStyled {

	ExportPanel loader;
	CancelFlag breakFlag;

	/**
	 * Cancellation is checked only between folder groups, so a group already being copied runs to
	 * the end of the copy call. Empty groups are skipped, and a group without a name is handled
	 * only when its first message's path passes isFirstModelFolder.
	 */
	protected void exportMessages(List<Object> items, Collection<Object> selectedItems, CancelFlag copyBreak) throws Exception {
		File mboxFolder = MboxUtils.getArchiveFolder();
		List<MboxFolder> groupedItems = MboxUtils.groupForMbox(items, selectedItems);

		for(MboxFolder mf : groupedItems) {
			if (copyBreak.isSet()) {
				break;
			}
			if (CommonHelpers.isNullOrEmptyList(mf.messages)) {
				continue;
			}
			if (mf.name != null) {
				FolderTree.copyFoldersTo(mf.name, mf.messages, mboxFolder, copyBreak);
			} else {
				if (FolderNames.isFirstModelFolder(CommonHelpers.firstOrNull(mf.messages).path)) {
					FolderTree.compactAll(copyBreak);
				}
			}
		}
	}

	protected void startExport(final List<Object> items, final Set<Object> selectedItems) {
		// A new flag per run keeps a cancel from an earlier export from stopping this one.
		breakFlag = new CancelFlag();
		new BackgroundTask(this) {
			@Override
			protected void doInBackground() throws Exception {
				exportMessages(items, selectedItems, breakFlag);
			}

			@Override
			protected void onError(Exception e) {
				loader.showError(e);
			}

			@Override
			protected void onSuccess() {
				loader.showSuccess();
			}

			@Override
			protected void onFinally() {
				loader.hideProgress();
			}
		};
	}

	public MboxExportActivity getActivity() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int layoutId = R.layout.mbox_export_activity;

		setContentView(layoutId);

		final List<Object> items = CommonHelpers.newArrayList();

		for (String email : AccountUtils.getAccountEmails()) {
			// The email is encoded before the POP3 check; accounts failing it contribute neither
			// label nor folders.
			if (!AccountTypes.isPop3(MailUtils.encodeText(email))) {
				continue;
			}
			String label = (String) AccountUtils.getAccountLabel(email);
			items.add(new ExportLabel(email, label));

			items.addAll(FolderTree.listAccountFolders(email));
		}

		// The header separates the per-account entries above from the full folder list added next.
		items.add(new ExportSectionHeader());

		items.addAll(FolderTree.listAllFolders());

		loader = new ExportPanel() {
			@Override
			protected void onCancel() {
				CancelFlag flag = breakFlag;
				// breakFlag stays null until the first export starts, so a cancel before then does
				// nothing.
				if (flag != null) {
					flag.cancel();
				}
			}

			@Override
			protected void onFailed(Exception e) {
				ErrorContext errorContext = new ErrorContext(e);
				AppHelper.prefixDetails(errorContext, "M006");
				ErrorDialog.showException(MboxExportActivity.this.getContext(), errorContext);
			}

			@Override
			protected void onStart(Set<Object> selectedItems) {
				getActivity().startExport(items, selectedItems);
			}

			@Override
			protected String getSuccessLocation() {
				return MboxUtils.getArchiveFolder().getPath();
			}
		};
		loader.bindViews(this);
		loader.list.setItems(items);
	}

}
