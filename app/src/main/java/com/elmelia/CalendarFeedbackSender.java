/*
 * Opens the compose screen with the feedback recipient and a calendar feedback subject whenever a
 * calendar action event arrives. The constructor fetches the shared event dispatcher and registers
 * a FeedbackListener against this instance's own EventBus2. The listener then calls sendFeedback.
 */
package com.elmelia;

import android.content.Context;
import android.content.Intent;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.activity.messagecompose.MessageComposeActivity;
import com.elmelia.eventing.EventBus2;
import com.elmelia.parsing.MailUtils;

public class CalendarFeedbackSender {

	private EventBus2 eventBus = new EventBus2();
	private EventDispatcher bus;

	public CalendarFeedbackSender() {
		bus = ServiceLocator.get(EventDispatcher.class);
		subscribe();
	}

	private void subscribe() {
		FeedbackListener listener = new FeedbackListener(this);
		bus.register(eventBus, listener);
	}

	protected void sendFeedback() {
		Context context = ServiceLocator.get(Context.class);

		Intent tx = new Intent(Intent.ACTION_SEND);
		// The new-task flag lets startActivity work from a non-activity context, such as the one
		// taken from the service locator.
		tx.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		tx.setClassName(context, MessageComposeActivity.class.getName());
		tx.putExtra(Intent.EXTRA_EMAIL, MailUtils
				.arrayOf("feedback@mail.example"));
		tx.putExtra(Intent.EXTRA_SUBJECT, "[Calendar Feedback]");
		context.startActivity(tx);
	}
}
