package com.jalnetor;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * Lets the user pick a folder, on the device or on a cloud drive, in the app's own file browser
 * (FileBrowserActivity), from a fragment, whose onActivityResult then gets the picked folder under
 * the given request code.
 */
public class FolderPicker {
	private final Fragment fragment;

	public FolderPicker(Fragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Folders only (display mode 2), one folder selectable (selection mode 2), clouds offered.
	 */
	public void start(int requestCode) {
		fragment.startActivityForResult(FileChooser.intent(fragment.getActivity(), 2, 2, false), requestCode);
	}

	/**
	 * The picked folder (a file: or cloud: URI), or null when the browser was left without one.
	 */
	public static Uri getUri(int resultCode, Intent data) {
		return FileChooser.getResultUri(resultCode, data);
	}
}
