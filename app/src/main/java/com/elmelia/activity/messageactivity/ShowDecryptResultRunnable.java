/*
 * A UI step that hands a decrypted MessageInfo result to fragment.showDecrypted.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.MessageInfo;

class ShowDecryptResultRunnable implements Runnable {

	final MessageViewerFragment fragment;
	private final MessageInfo result;

	ShowDecryptResultRunnable(MessageViewerFragment fragment, MessageInfo result) {
		this.fragment = fragment;
		this.result = result;
	}

	@Override
	public void run() {
		fragment.showDecrypted(result);
	}
}
