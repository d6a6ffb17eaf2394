package com.elmelia.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.StoragePaths;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The manipulate-files screen, which the app declares and nothing else opens (started by its
 * name, as the start command does): restoring a database with no backup on the card reports the
 * error and leaves the live database as it was.
 */
@RunWith(AppTestRunner.class)
public class ManipulateFilesTest {

	@Test
	public void restoreWithoutABackupIsReportedAndChangesNothing() throws Exception {
		File backupRoot = new File("/sdcard");
		boolean hadRoot = backupRoot.exists();
		Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(),
				"com.elmelia.activity.ManipulateFilesActivity"));
		ManipulateFilesActivity screen = Robolectric.buildActivity(ManipulateFilesActivity.class, intent).setup().get();
		File live = new File(StoragePaths.getMainDbPath());
		byte[] before = Files.readAllBytes(live.toPath());
		try {
			Button restore = (Button) screen.findViewById(R.id.restore_internal_database);
			assertEquals("Restore the main database", restore.getText().toString());
			new File("/sdcard/com.elmelia/backup", live.getName()).delete();
			restore.performClick();

			AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
			String message = ((TextView) shadowOf(error).getView()).getText().toString();
			assertTrue(message, message.contains(live.getName()));
			assertArrayEquals(before, Files.readAllBytes(live.toPath()));
		} finally {
			if (!hadRoot) { // the screen's fixed backup folder, made on this machine's root
				new File("/sdcard/com.elmelia/backup").delete();
				new File("/sdcard/com.elmelia").delete();
				backupRoot.delete();
			}
		}
	}
}
