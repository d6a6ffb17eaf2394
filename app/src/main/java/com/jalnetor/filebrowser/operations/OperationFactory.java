/*
 * Shows a name dialog and creates a folder, or calls the page's navigateUp. A local folder is
 * created at once on the UI thread. A cloud folder is created on a new thread, and the result
 * comes back through runOnUiThread. After either outcome, page.navigateUp runs.
 */
package com.jalnetor.filebrowser.operations;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.jalnetor.R;
import com.jalnetor.clouds.model2.FolderItem;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.filebrowser.adapter.CloudBrowserAdapter;
import com.jalnetor.filebrowser.adapter.FileAdapter;
import com.jalnetor.filebrowser.cloud.CloudUtils;
import com.jalnetor.filebrowser.util.FileUtils;
import com.jalnetor.filebrowser.util.Messages;

import java.io.File;

/**
 * The folder operations of the browser's menu: 3 creates a folder in the given one (a local
 * folder or a cloud folder) under a name the user types, 4 reloads the page.
 */
public class OperationFactory {
	private final int operation;
	private final FileAdapter page;

	private OperationFactory(int operation, FileAdapter page) {
		this.operation = operation;
		this.page = page;
	}

	public static OperationFactory create(int operation, FileAdapter page) {
		return new OperationFactory(operation, page);
	}

	public void execute(final Object folder, final Activity activity) {
		// Operation 4 ignores folder and activity.
		if (operation == 4) {
			page.navigateUp();
			return;
		}
		// Any other operation, or a null folder, does nothing.
		if (operation != 3 || folder == null)
			return;
		final EditText name = new EditText(activity);
		new AlertDialog.Builder(activity).setTitle(R.string.fbrowse_oper_create_folder).setView(name)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Trimmed, so a name of spaces only counts as blank and gets the message
						// instead of a folder.
						String text = name.getText().toString().trim();
						if (text.length() == 0)
							Messages.show(R.string.fbrowse_name_can_not_blank);
						else
							createFolder(folder, text, activity);
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	private void createFolder(final Object folder, final String name, final Activity activity) {
		// A File folder means the local page. A failure shows the error message but still reaches
		// navigateUp below.
		if (folder instanceof File) {
			try {
				if (!FileUtils.createDirectory(new File((File) folder, name)))
					Messages.show(R.string.fbrowse_create_folder_error);
			} catch (Exception e) {
				Track.it(e);
				Messages.show(R.string.fbrowse_create_folder_error);
			}
			page.navigateUp();
		} else if (page instanceof CloudBrowserAdapter) {
			// The cloud call runs off the UI thread. The dialog and navigateUp have to wait for
			// runOnUiThread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Exception error = null;
					try {
						((CloudBrowserAdapter) page).getCloud().createFolder((FolderItem) folder, name);
					} catch (Exception e) {
						Track.it(e);
						error = e;
					}
					// Copied to a final local so the UI-thread Runnable can read it.
					final Exception failure = error;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (failure != null)
								CloudUtils.showCloudError(failure, activity);
							// Runs after success and after failure alike, so the page always
							// refreshes.
							page.navigateUp();
						}
					});
				}
			}).start();
		}
	}
}
