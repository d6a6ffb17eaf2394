/*
 * Listener called with the outgoing Bundle before and after the platform saves an activity's
 * instance state.
 */
package com.jalnetor.activity;

import android.app.Activity;
import android.os.Bundle;

public interface SaveStateListener {
	void onBeforeSaveState(Activity activity, Bundle outState);

	void onAfterSaveState(Activity activity, Bundle outState);
}
