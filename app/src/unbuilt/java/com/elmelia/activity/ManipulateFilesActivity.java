package com.elmelia.activity;

import android.os.Bundle;
import android.view.View;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.ErrorUtils;
import com.jalnetor.commons.utils.FileUtils;
import com.jalnetor.commons.utils.UiUtils;
import com.elmelia.AppDirs;
import com.elmelia.R;
import com.elmelia.codecs.CommonHelper;

import java.io.File;
import java.io.IOException;

/**
 * Copies database files between their live paths and a fixed backup directory, in either
 * direction.
 */
public class ManipulateFilesActivity extends MdActivity implements View.OnClickListener {
	private AccountRowHolder buttons = new AccountRowHolder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.manipulate_files);

		buttons.itemView = findButton(R.id.backup_internal_database);
		buttons.colorMarkView = findButton(R.id.backup_sdcard_database);
		buttons.overflowView = findButton(R.id.restore_internal_database);
		buttons.nameView = findButton(R.id.restore_sdcard_database);

        CommonHelper.setClickListenerForAll(this, new View[]{buttons.itemView, buttons.colorMarkView, buttons.overflowView, buttons.nameView});
	}

	private <T extends View> T findButton(int id) {
		return CollectionUtils.findView(this, id);
	}

	@Override
	public void onClick(View view) {
		try {
			// itemView and colorMarkView back up; overflowView and nameView restore.
			if (view == buttons.itemView) {
				backupFile(AppDirs.internalDatabasePath());
			} else if (view == buttons.colorMarkView) {
				backupFile(AppDirs.sdcardDatabasePath());
			} else if (view == buttons.overflowView) {
				restoreFile(AppDirs.internalDatabasePath());
			} else if (view == buttons.nameView) {
				restoreFile(AppDirs.sdcardDatabasePath());
			}
		} catch (Exception e) {
			Track.it(e);
			UiUtils.showMessage(this, ErrorUtils.getMessage((Throwable) e));
		}
	}

	private void restoreFile(String fileName) throws IOException {
		File dstFile = new File(fileName);
		// The backup file keeps the live database's file name, so restore picks the file that
		// backup wrote.
		File srcFile = new File("/sdcard/com.elmelia/backup", dstFile.getName());
		CollectionUtils.createParentDirs(srcFile);
		// Restore copies over the live database file at fileName.
		FileUtils.copy(srcFile, dstFile);
	}

	private void backupFile(String fileName) throws IOException {
		File srcFile = new File(fileName);
		File dstFile = new File("/sdcard/com.elmelia/backup", srcFile.getName());
		CollectionUtils.createParentDirs(dstFile);
		FileUtils.copy(srcFile, dstFile);
	}
}
