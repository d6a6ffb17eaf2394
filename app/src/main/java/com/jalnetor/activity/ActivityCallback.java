package com.jalnetor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * The screen that work started from reports back to: its activity, its views and its UI thread.
 */
public interface ActivityCallback {

	Activity getActivity();

	Context getContext();

	<T extends View> T findViewById(int id);

	Object getSystemService(String name);

	void runOnUiThread(Runnable runnable);

	/**
	 * Runs the runnable on the UI thread while the screen is alive.
	 */
	void runOnUi(Runnable runnable);

	/**
	 * Runs the runnable on the UI thread after the work queued there so far.
	 */
	boolean post(Runnable runnable);

	void startActivityForResult(Intent intent, int requestCode, ActivityResultListener listener);

	void setRequestedOrientation(int orientation);

	void finish();
}
