package com.elmelia.activity.messageactivity.loading;

import com.jalnetor.activity.ActivityContext;
import com.elmelia.MessageInfo;
import com.elmelia.activity.messageactivity.MessageContentLoader;
import com.elmelia.activity.messageactivity.MessageLoadCallback;

import java.io.IOException;

import javax.mail.internet.MimeMessage;

/**
 * Relays load outcomes to the callback. Every outcome method except onResult clears the cancelled
 * flag, so the next load does not start cancelled.
 */
public class MessageLoader {
	ActivityContext context;
	private MessageLoadCallback callback;
	private boolean cancelled = false;
	private MessageContentLoader loader;

	public MessageLoader(ActivityContext context, MessageLoadCallback callback, MessageContentLoader loader) {
		this.context = context;
		this.callback = callback;
		this.loader = loader;
	}

	public void cancel() {
		cancelled = true;
	}

	public void loaded(final MessageInfo messageInfo, final MimeMessage rfcMessage) {
		// A null info means the load already failed, so nothing is delivered.
		if (messageInfo == null) {
			return;
		}
		callback.runOnUiThread(new MessageLoadRunnable(this, messageInfo, rfcMessage));
	}

	/**
	 * Runs on the UI thread. The finally block clears the cancelled flag even when the load
	 * throws.
	 */
	void storeMessage(MessageInfo messageInfo) {
		try {
			loader.load(messageInfo);
		} catch (IOException e) {
			callback.onIoError(e);
		} finally {
			cancelled = false;
		}
	}

	public void fail(Exception e) {
		callback.onError(e);
		cancelled = false;
	}

	public void failLater(Exception e) {
		callback.onFailure(e);
		cancelled = false;
	}

	public void finish() {
		callback.onComplete();
		cancelled = false;
	}

	public void failIo(IOException e) {
		callback.onIoError(e);
		cancelled = false;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void onResult(LoadResult result) {
		callback.onContent(result);
	}
}
