/*
 * Screen that finds account folders stored under the archive folder, plus local folders, and
 * copies the selected ones back on a background thread with progress. onCreate builds an
 * ImportPanel: reload fills it through collectImportItems, onImport calls startImport, and
 * onCancel sets copyBreakFlag. importMessages groups the selection, copies each named group with
 * progress, and for unnamed groups copies only one folder kind.
 */
package com.elmelia.mbox;

import android.os.Bundle;

import com.jalnetor.commons.flags.CancelFlag;
import com.jalnetor.commons.io.OnCopyProgress;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.elmelia.AccountTypes;
import com.elmelia.AccountUtils;
import com.elmelia.R;
import com.elmelia.activity.MdActivity;
import com.elmelia.checks.MailUtils;
import com.elmelia.errors.ErrorContext;
import com.elmelia.errors.ErrorDialog;
import com.elmelia.helpers.AppHelper;
import com.elmelia.mbox.folders.FolderSegment;
import com.elmelia.mbox.folders.FolderTree;

import java.io.File;
import java.util.List;
import java.util.Set;

public class MboxImportActivity extends MdActivity {

	ImportPanel loader;

	/**
	 * Created at field initialization so a cancel before any import does not hit null.
	 */
	CancelFlag copyBreakFlag = new CancelFlag();

	protected void startImport(final List<Object> items, final Set<Object> selectedItems) {
		// doInBackground reads this field when it runs, so it gets the flag set here, which is
		// replaced on each new import.
		copyBreakFlag = new CancelFlag();
		new BackgroundTask(this) {
			@Override
			protected void doInBackground() throws Exception {
				importMessages(items, selectedItems, copyBreakFlag);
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
				loader.showDone();
			}
		};
	}

	protected void importMessages(List<Object> items, Set<Object> selectedItems, BreakFlag copyBreak) throws Exception {
		// Progress arrives on the copy thread, and each value is posted to the UI before it
		// touches the panel.
		OnCopyProgress onCopyProgress = new OnCopyProgress() {
			@Override
			public void onProgress(final int progress) {
				ui(new Runnable() {
					@Override
					public void run() {
						loader.addProgress(progress);
					}
				});
			}
		};

		List<MboxFolder> groupedItems = MboxUtils.groupForMbox(items, selectedItems);

		File mboxFolder = MboxUtils.getArchiveFolder();

		for (MboxFolder mf : groupedItems) {
			// Cancellation is checked between folder groups only.
			if (copyBreak.isSet()) {
				break;
			}
			if (CommonHelpers.isNullOrEmptyList(mf.messages)) {
				continue;
			}
			if (mf.name != null) {
				FolderTree.copyWithProgress(mf.name, mf.messages, mboxFolder, copyBreak, onCopyProgress);
			} else {
				// For a group without a name, only the first message's path is parsed. The folder
				// is copied only when the segment kind is '1' and its name equals SENT; any other
				// unnamed group is skipped.
				FolderSegment fs = FolderSegment.parse(CommonHelpers.firstOrNull(mf.messages).path);
				if (fs.kind == '1') {
					if (CommonHelpers.equalsNullable(fs.name, "SENT")) {
						FolderTree.copyFolder(mboxFolder, copyBreak, onCopyProgress);
					}
				}
			}
		}
	}

	protected List<Object> collectImportItems() {
		List<Object> result;

		result = CommonHelpers.newArrayList();

		File mboxFolder = MboxUtils.getArchiveFolder();
		// Each entry in the archive folder is taken as an account email. Only names that pass the
		// POP3 check after encoding are listed, each followed by its folders.
		for (File emailFolder : CommonHelpers.listFilesOrEmpty(mboxFolder)) {
			String email = emailFolder.getName();
			if (!AccountTypes.isPop3(MailUtils.encodeText(email))) {
				continue;
			}

			String label = (String) AccountUtils.getAccountLabel(email);
			ExportLabel el = new ExportLabel(email, label);
			result.add(el);

			result.addAll(FolderTree.listFoldersFor(email));
		}

		// The header separates the archived account folders from the local folders added after it.
		result.add(new ExportSectionHeader());

		result.addAll(FolderTree.listLocalFolders());

		return result;
	}

	public MboxImportActivity getActivity() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int layoutId = R.layout.mbox_import_activity;

		setContentView(layoutId);

		loader = new ImportPanel(this) {
			@Override
			protected List<Object> loadItems() {
				return getActivity().collectImportItems();
			}

			@Override
			protected void onFailed(Exception e) {
				ErrorContext errorContext = new ErrorContext(e);
				AppHelper.prefixDetails(errorContext, "M005");
				ErrorDialog.showException(MboxImportActivity.this.getContext(), errorContext);
			}

			@Override
			protected void onImport(List<Object> items, Set<Object> selectedItems) {
				getActivity().startImport(items, selectedItems);
			}

			@Override
			protected void onCancel() {
				copyBreakFlag.cancel();
			}
		};

		loader.bindViews(this);
		loader.reload();
	}

}
