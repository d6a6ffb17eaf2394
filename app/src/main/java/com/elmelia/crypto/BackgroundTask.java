/*
 * Runs one crypto request on a background task as soon as it is constructed. The result goes to
 * onResult on the UI thread; a failure is shown as its error chain in a dialog.
 */
package com.elmelia.crypto;

import com.jalnetor.activity.ActivityCallback;
import com.jalnetor.commons.threading.TaskRunner;
import com.jalnetor.commons.utils.Dialogs;
import com.jalnetor.commons.utils.Exceptions;
import com.jalnetor.pgp.svc.messages.PgpMessage;

import javax.mail.MessagingException;

public class BackgroundTask {
	ActivityCallback host;

	public BackgroundTask(final ActivityCallback host, final PgpMessage request) {
		// Set before the task is scheduled, because the background run reads host.
		this.host = host;

		TaskRunner.execute(this.getClass(), new Runnable() {
			@Override
			public void run() {
				runRequest(request);
			}
		});
	}

	private void runRequest(final PgpMessage request) {
		try {
			final Object result = CryptoBridge.execute(request);

			host.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onResult(result);
				}
			});

		} catch (final MessagingException e) {
			host.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Dialogs.showMessage(host.getActivity(), Exceptions.getErrorMessageChain(e));
				}
			});
		}
	}

	/**
	 * Called on the UI thread and does nothing unless a subclass overrides it.
	 */
	protected void onResult(final Object result) {

	}

}
