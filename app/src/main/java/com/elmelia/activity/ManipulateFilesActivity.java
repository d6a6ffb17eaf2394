/*
 * Copies database files between their app paths and a fixed backup folder on external storage,
 * driven by four buttons. All four buttons share this activity's onClick, which picks the
 * operation by comparing the clicked view with the buttons stored in the holder. Any failure is
 * logged with Track and shown in a message dialog. Backup and restore use the same backup file
 * name, the base name of the database path, and differ only in copy direction.
 */
package com.elmelia.activity;

import android.os.Bundle;
import android.view.View;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.Dialogs;
import com.jalnetor.commons.utils.Exceptions;
import com.jalnetor.commons.utils.FileIoUtils;
import com.elmelia.LayoutIds;
import com.elmelia.StoragePaths;
import com.elmelia.ViewIds;
import com.elmelia.parsing.MailUtils;

import java.io.File;
import java.io.IOException;

public class ManipulateFilesActivity extends MdActivity implements View.OnClickListener {

	private ViewHolder buttons = new ViewHolder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.manipulate_files);

		buttons.backupInternalButton = findButton(ViewIds.backup_internal_database);
		buttons.backupSdcardButton = findButton(ViewIds.backup_sdcard_database);

		buttons.restoreInternalButton = findButton(ViewIds.restore_internal_database);
		buttons.restoreSdcardButton = findButton(ViewIds.restore_sdcard_database);

		// One listener serves all four buttons, so onClick tells them apart by identity against
		// the fields assigned just above.
		MailUtils.setClickListeners(this, new View[] { buttons.backupInternalButton, buttons.backupSdcardButton, buttons.restoreInternalButton, buttons.restoreSdcardButton });
	}

	private <T extends View> T findButton(int id) {
		return CollectionUtils.findView(this, id);
	}

	@Override
	public void onClick(View view) {
		try {
			// The "internal" buttons use the main database path and the "sdcard" buttons use the
			// content database path. Both paths are read from StoragePaths at click time.
			if (view == buttons.backupInternalButton) {
				backupDatabase(StoragePaths.getMainDbPath());
			} else if (view == buttons.backupSdcardButton) {
				backupDatabase(StoragePaths.getContentDbPath());
			} else if (view == buttons.restoreInternalButton) {
				restoreDatabase(StoragePaths.getMainDbPath());
			} else if (view == buttons.restoreSdcardButton) {
				restoreDatabase(StoragePaths.getContentDbPath());
			}
		} catch (final Exception e) {
			Track.it(e);
			Dialogs.showMessage(this, Exceptions.getErrorMessageChain(e));
		}
	}

	/**
	 * Restore overwrites the database file with the backup of the same name. For example, a
	 * database at .../main.db is replaced from /sdcard/com.elmelia/backup/main.db. The backup
	 * folder is ensured to exist here as well.
	 */
	private void restoreDatabase(String path) throws IOException {
		File file = new File(path);
		File file2 = new File("/sdcard/com.elmelia/backup", file.getName());
		CollectionUtils.ensureParentDir(file2);
		FileIoUtils.copyFile(file2, file);
	}

	private void backupDatabase(String path) throws IOException {
		File file = new File(path);
		File file2 = new File("/sdcard/com.elmelia/backup", file.getName());
		CollectionUtils.ensureParentDir(file2);
		FileIoUtils.copyFile(file, file2);
	}
}
