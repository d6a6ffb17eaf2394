/*
 * Listener called around an activity's onPause, once before and once after the platform call, as
 * MyActivity dispatches it.
 */
package com.jalnetor.activity;

import android.app.Activity;

public interface PauseListener {
	void onBeforePause(Activity activity);

	void onAfterPause(Activity activity);
}
