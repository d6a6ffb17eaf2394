/*
 * Callback contract for message loading: it receives loaded content, I/O and other errors, and
 * completion or failure, and it offers a way to post work to the UI thread.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.activity.messageactivity.loading.LoadResult;

import java.io.IOException;

public interface MessageLoadCallback {

	public abstract void onContent(LoadResult result);

	public abstract void onIoError(IOException e);

	public abstract void onError(Exception e);

	public abstract void runOnUiThread(Runnable runnable);

	public abstract void onComplete();

	public abstract void onFailure(Exception e);

}
