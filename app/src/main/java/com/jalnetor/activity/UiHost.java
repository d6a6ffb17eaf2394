package com.jalnetor.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * A screen (activity or fragment) that runs code on the UI thread while it is alive.
 */
public interface UiHost {

	Context getContext();

	<T extends View> T findViewById(int id);

	void startActivityForResult(Intent intent, int requestCode, ActivityResultListener listener);

	void ui(Runnable runnable);

	/**
	 * Runs onAttached while the host is alive, else onDetached.
	 */
	void ui(Runnable onAttached, Runnable onDetached);
}
