package com.elmelia.activity.messageactivity.loading;

import com.jalnetor.activity.FragmentHost;
import com.elmelia.LoadedMessage;
import com.elmelia.activity.messageactivity.MessageConsumer;
import com.elmelia.activity.messageactivity.MessageLoaderListener;

import java.io.IOException;

import javax.mail.internet.MimeMessage;

/**
 * Relays load outcomes to the callback. Every outcome method except showStatus clears the loading
 * flag, so the next load does not start as still loading.
 */
public class MessageLoader {
	FragmentHost activity;
	private MessageLoaderListener callback;
	private boolean loading = false;
	private MessageConsumer loader;

	public MessageLoader(FragmentHost activity, MessageLoaderListener callback, MessageConsumer loader) {
		this.activity = activity;
		this.callback = callback;
		this.loader = loader;
	}

	public void startLoading() {
		loading = true;
	}

	public void load(final LoadedMessage messageInfo, final MimeMessage rfcMessage) {
		// A null message means the load already failed, so nothing is delivered.
		if (messageInfo == null) {
			return;
		}
		callback.runOnUiThread(new LoadedRunnable(this, messageInfo, rfcMessage));
	}

	/**
	 * Runs on the UI thread. The finally block clears the loading flag even when the load
	 * throws.
	 */
	void applyMessage(LoadedMessage messageInfo) {
		try {
			loader.accept(messageInfo);
		} catch (IOException e) {
			callback.onWarning(e);
		} finally {
			loading = false;
		}
	}

	public void onError(Exception e) {
		callback.onError(e);
		loading = false;
	}

	public void onCancelError(Exception e) {
		callback.onFailureCleanup(e);
		loading = false;
	}

	public void onCancel() {
		callback.onDone();
		loading = false;
	}

	public void onFailure(Exception e) {
		callback.onWarning(e);
		loading = false;
	}

	public boolean isLoading() {
		return loading;
	}

	public void showStatus(LoadResult result) {
		callback.onResult(result);
	}
}
