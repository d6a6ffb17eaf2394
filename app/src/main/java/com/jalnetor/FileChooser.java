package com.jalnetor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalnetor.filebrowser.FileBrowserActivity;

/**
 * Lets the user pick a local folder or file in the app's own file browser; the caller's
 * onActivityResult gets the pick under the given request code, read back with getResultUri.
 */
public class FileChooser {
	private final Activity activity;

	public FileChooser(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Folders only (display mode 2), one folder selectable (selection mode 2).
	 */
	public void chooseFolder(int requestCode) {
		start(2, 2, requestCode);
	}

	/**
	 * Files and folders listed (display mode 3), one file selectable (selection mode 1).
	 */
	public void chooseFile(int requestCode) {
		start(3, 1, requestCode);
	}

	private void start(int displayMode, int selectionMode, int requestCode) {
		activity.startActivityForResult(intent(activity, displayMode, selectionMode, true), requestCode);
	}

	/**
	 * The browser for one item: display and selection modes as above; the cloud drives listed
	 * beside the device's storage unless disabled.
	 */
	static Intent intent(Context context, int displayMode, int selectionMode, boolean disableClouds) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(context, FileBrowserActivity.class));
		intent.putExtra("com.jalnetor.filebrowser.extra.DISPLAY_MODE", displayMode);
		intent.putExtra("com.jalnetor.filebrowser.extra.SELECTION_MODE", selectionMode);
		intent.putExtra("com.jalnetor.filebrowser.extra.MULTI_SELECT", false);
		intent.putExtra("com.jalnetor.filebrowser.extra.DISABLE_CLOUDS", disableClouds);
		return intent;
	}

	/**
	 * The first picked item's URI (the browser hands back URI strings: file: for local storage,
	 * cloud: for a drive), or null when nothing was picked.
	 */
	public static Uri getResultUri(int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || data == null) {
			return null;
		}
		String[] paths = data.getStringArrayExtra("com.jalnetor.filebrowser.extra.SELECTED_PATHS");
		return paths == null || paths.length == 0 ? null : Uri.parse(paths[0]);
	}
}
