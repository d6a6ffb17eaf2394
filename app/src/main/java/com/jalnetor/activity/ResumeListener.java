/*
 * Hooks MyActivity calls around onResume: once before, once after super.
 */
package com.jalnetor.activity;

import android.app.Activity;

public interface ResumeListener {
	void onBeforeResume(Activity activity);

	void onAfterResume(Activity activity);
}
