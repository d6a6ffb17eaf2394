package com.jalnetor.activity;

import android.content.Context;
import android.view.View;

/**
 * An activity that bars and tasks attach to: its context, its views and its UI thread.
 */
public interface ActivityHost {
	Context getContext();

	<T extends View> T findViewById(int id);

	void runOnUi(Runnable runnable);
}
