/*
 * Keeps one persistent notification in step with OutboxState: it is shown while the outbox has
 * items and cancelled otherwise. The state is checked once at construction and again on each
 * Ticker tick. OutboxState ticks only when the outbox becomes empty or non-empty. Tapping the
 * notification opens the message list on the local outbox folder.
 */
package com.elmelia;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.LocalFolders;

public class StuckNotification {
	/**
	 * A fixed ID makes each show replace the previous notification, and lets cancel remove it.
	 */
	private static final int NOTIFICATION_ID = 0x1000;
	private EventBus2 events = CommonHelpers.newEventBus();

	private EventBus bus = CommonHelpers.getServiceLocator();

	private OutboxState outboxState = ServiceLocator.get(OutboxState.class);

	public StuckNotification() {
		subscribe();
		// Sets the initial state at once, since ticks come only on later empty or non-empty
		// transitions.
		updateNotification();
	}

	private void subscribe() {
		bus.subscribe(events, new Ticker() {
			@Override
			public void tick() {
				updateNotification();
			}
		});
	}

	protected void updateNotification() {
		if (outboxState.hasOutbox()) {
			showNotification();
		} else {
			cancelNotification();
		}
	}

	public void cancelNotification() {
		CommonHelpers.getNotificationManager().cancel(NOTIFICATION_ID);
	}

	public void showNotification() {
		int icon = R.drawable.icon_notification;
		CharSequence tickerText = "ElmeLia: " + Strings.stuckMessagesText();
		Context context = CommonHelpers.getAppContext();

		long when = System.currentTimeMillis();

		Intent notificationIntent = MessagesHostActivity.buildIntent(context, null, LocalFolders.getOutboxId(), Strings.outboxLabel(), false, false);
		notificationIntent.putExtra("IsNotification", true);
		// Intent matching includes the data URI, so with FLAG_UPDATE_CURRENT repeated shows update
		// one PendingIntent in place and do not create new ones.
		notificationIntent.setData(Uri.parse("notification://stucked"));

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(icon);

		builder.setWhen(when);
		builder.setTicker(tickerText);
		builder.setContentTitle(tickerText);
		builder.setContentText(null);
		builder.setContentIntent(contentIntent);

		Notification notification = builder.build();
		// Stops the user from clearing it, so only cancelNotification removes it.
		notification.flags |= Notification.FLAG_NO_CLEAR;

		CommonHelpers.getNotificationManager().notify(NOTIFICATION_ID, notification);
	}
}
