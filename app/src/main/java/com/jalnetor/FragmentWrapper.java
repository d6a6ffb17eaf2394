package com.jalnetor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * Starts the system's document picker for a fragment or an activity, whose onActivityResult then
 * gets the picked location under the given request code.
 */
public class FragmentWrapper {
	private final Fragment fragment;
	private final Activity activity;

	public FragmentWrapper(Fragment fragment) {
		this.fragment = fragment;
		this.activity = null;
	}

	public FragmentWrapper(Activity activity) {
		this.fragment = null;
		this.activity = activity;
	}

	/**
	 * Lets the user choose where a new document is saved.
	 */
	public void pickSaveLocation(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");
		if (fragment != null) {
			fragment.startActivityForResult(intent, requestCode);
		} else {
			activity.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Lets the user pick a picture; getResultUri reads it from the result.
	 */
	public void startPicker(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		if (fragment != null) {
			fragment.startActivityForResult(intent, requestCode);
		} else {
			activity.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * The picked location, or null when the picker was cancelled or returned nothing.
	 */
	public static Uri getResultUri(int resultCode, Intent data) {
		return resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
	}
}
