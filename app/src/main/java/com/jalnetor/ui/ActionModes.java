/*
 * Wrappers around the support ActionMode: finish and setTitle do nothing when no mode exists yet,
 * and start hands the callback to the activity.
 */
package com.jalnetor.ui;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;

public class ActionModes {

	public static void start(AppCompatActivity activity, ActionMode.Callback callback) {
		activity.startSupportActionMode(callback);
	}

	public static void finish(ActionMode actionMode) {
		if (actionMode != null)
			actionMode.finish();
	}

	public static void setTitle(ActionMode actionMode, String title) {
		if (actionMode != null)
			actionMode.setTitle(title);
	}

}
