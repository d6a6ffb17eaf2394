/*
 * Answers onChecksChanged by posting a ResumeRunnable through the host's runOnUiThread, which then
 * calls updateChecks on the host.
 */
package com.elmelia.activity.messageslist;

class ResumeListener implements Disposable {
	final MessagesListFragment host;

	ResumeListener(MessagesListFragment host) {
		this.host = host;
	}

	@Override
	public void onChecksChanged() {
		host.runOnUiThread(new ResumeRunnable(this));
	}
}
