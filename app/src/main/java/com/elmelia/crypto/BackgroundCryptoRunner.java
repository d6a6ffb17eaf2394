/*
 * Runs one plugin request off the UI thread and hands the outcome back to the UI thread. The
 * constructor starts the worker at once, so creating the object is what launches the call. A
 * successful reply goes to onResult, and a MessagingException becomes an error dialog instead.
 */
package com.elmelia.crypto;

import com.jalnetor.activity.UiHost;
import com.jalnetor.commons.threads.ThreadUtils;
import com.jalnetor.commons.utils.DialogUtils;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.pgp.svc.messages.PgpMessage;

import javax.mail.MessagingException;

public class BackgroundCryptoRunner {

	private UiHost activity;

	public BackgroundCryptoRunner(UiHost activity, final PgpMessage message) {
		this.activity = activity;

		ThreadUtils.startThread(getClass(), new Runnable() {
			@Override
			public void run() {
				execute(message);
			}
		});
	}

	/**
	 * Runs on the worker thread; both outcomes are posted through activity.ui rather than handled
	 * here.
	 */
	private void execute(final PgpMessage message) {
		try {
			final Object result = PgpUtils.callPlugin(message);

			activity.ui(new Runnable() {
				@Override
				public void run() {
					onResult(result);
				}
			});
		} catch (final MessagingException e) {
			activity.ui(new Runnable() {
				@Override
				public void run() {
					DialogUtils.showError(activity.getContext(), ExceptionUtils2.describeException(e));
				}
			});
		}
	}

	/**
	 * Does nothing here; override it to receive the untyped plugin reply.
	 */
	protected void onResult(Object result) {
		// Subclasses handle the plugin result on the UI thread.
	}
}
