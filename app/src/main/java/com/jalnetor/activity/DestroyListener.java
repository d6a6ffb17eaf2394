/*
 * Listener called around an activity's destroy, once before and once after the platform onDestroy.
 */
package com.jalnetor.activity;

import android.app.Activity;

public interface DestroyListener {
	void onBeforeDestroy(Activity activity);

	void onAfterDestroy(Activity activity);
}
