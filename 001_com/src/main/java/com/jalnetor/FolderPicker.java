package com.jalnetor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * Starts the system's picker for a folder (a document tree) from a fragment, whose
 * onActivityResult then gets the picked folder under the given request code.
 */
public class FolderPicker {
	private final Fragment fragment;

	public FolderPicker(Fragment fragment) {
		this.fragment = fragment;
	}

	public void start(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
		fragment.startActivityForResult(intent, requestCode);
	}

	/**
	 * The picked folder, or null when the picker was cancelled or returned nothing.
	 */
	public static Uri getUri(int resultCode, Intent data) {
		return resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
	}
}
