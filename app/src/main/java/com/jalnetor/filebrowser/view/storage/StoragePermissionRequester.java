package com.jalnetor.filebrowser.view.storage;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.jalnetor.commons.callbacks.ResultCallback;
import com.jalnetor.filebrowser.entity.BrowseOptions;
import com.jalnetor.filebrowser.preference.FileBrowserPreferences;
import com.jalnetor.filebrowser.util.FileUtils;

/**
 * Asks the user to grant the browser an external storage (the system's folder picker) and keeps
 * the granted tree.
 */
public class StoragePermissionRequester {
	private static final int REQUEST_CODE = 0x5d0c;

	@TargetApi(21)
	public void request(Activity host, BrowseOptions options) {
		host.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_CODE);
	}

	/**
	 * A granted tree is kept and handed to the callback. The grant completes no selection, so
	 * this gives no paths.
	 */
	public String[] processResult(int requestCode, int resultCode, Intent data, ResultCallback<String> callback) {
		if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null)
			return null;
		Uri treeUri = data.getData();
		FileUtils.persistUriPermission(treeUri);
		FileBrowserPreferences.getInstance().setTreeUri(treeUri.toString());
		callback.onResult(treeUri.toString());
		return null;
	}
}
