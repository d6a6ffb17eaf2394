package com.elmelia.activity.messageactivity;

/**
 * The "report error" link of the error bar: sends the bug report.
 */
class ReportClickListener implements Runnable {
	final MessageViewerFragment fragment;

	ReportClickListener(MessageViewerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.sendReport();
	}
}
