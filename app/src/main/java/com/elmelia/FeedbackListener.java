/*
 * Calendar action listener that makes its sender open the feedback compose screen on each action.
 */
package com.elmelia;

import com.jalnetor.ical.listeners.CalendarActionListener;

class FeedbackListener implements CalendarActionListener {
	final CalendarFeedbackSender sender;

	FeedbackListener(CalendarFeedbackSender sender) {
		this.sender = sender;
	}

	@Override
	public void onAction() {
		sender.sendFeedback();
	}
}
