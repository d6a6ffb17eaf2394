package com.elmelia.activity.messageactivity;

import com.elmelia.activity.messageactivity.loading.LoadResult;

/**
 * What MessageLoader reports back to the screen that started the load.
 */
public interface MessageLoaderListener {
	void onDone();

	void onError(Exception ex);

	void onWarning(Exception ex);

	void onFailureCleanup(Exception ex);

	void onResult(LoadResult result);

	void runOnUiThread(Runnable runnable);
}
