/*
 * Renders NotificationData as an Android notification posted under data.id, so a later post with
 * the same id replaces the earlier one. The title is the sender list plus an arrow and the
 * account's display name in grey; the ticker is the sender list followed by the text. A summary
 * replaces the title and text with the account list. Alerts, LED timing, icon and ticker are
 * applied from the data's flags before posting.
 */
package com.elmelia.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.text.SpanTextUtils;
import com.elmelia.DrawableIds;
import com.elmelia.activity.NotificationActivity;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class SystemNotifier implements NotificationSink {

	/**
	 * Light grey colour used for the account part of the title.
	 */
	private static final Object highlightSpan = new ForegroundColorSpan(Color.rgb(191, 191, 191));

	private Context context = ServiceLocator.get(Context.class);
	private NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

	@Override
	public void cancelAll() {
		manager.cancelAll();
	}

	@Override
	public void show(NotificationData data) {

		String recipients = formatRecipients(data.extra);
		CharSequence tickerText = buildText(data, recipients);
		CharSequence titleText = buildTitle(data, recipients);

		String messageText = data.text;

		// In summary mode only the joined account names are shown, under an empty title.
		if (data.accountsSummary != null) {
			titleText = "";
			messageText = data.accountsSummary;
		}

		Context scopeContext = context.getApplicationContext();
		Intent intent = NotificationActivity.createIntent(scopeContext, data.account, data.folder, data.subject);
		// Using data.id as the request code gives each notification its own pending intent, and
		// FLAG_UPDATE_CURRENT refreshes its extras when the same id is reposted.
		PendingIntent contentIntent = PendingIntent.getActivity(context, data.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification(iconFor(data), tickerText, System.currentTimeMillis());
		notification.setLatestEventInfo(scopeContext, titleText, messageText, contentIntent);

		if (data.vibrate) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			Track.it("VIBRATE", "Vibrate");
		}

		if (data.playSound) {
			// Without a ringtone, the system default sound is used.
			if (data.ringtone == null) {
				notification.defaults |= Notification.DEFAULT_SOUND;
			} else {
				notification.sound = Uri.parse(data.ringtone);
			}
			Track.it("SOUND", "Vibrate");
		}

		if (data.blink) {
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			notification.ledOnMS = 500; // in milliseconds
			notification.ledOffMS = 2000; // off for 2 seconds
			if (data.ledColor != null) {
				notification.ledARGB = data.ledColor;
			} else {
				notification.ledARGB = Color.WHITE;
			}
			Track.it("LED", "Vibrate");
		}

		if (!data.showIcon) {
			notification.icon = 0;
		}

		if (!data.showTicker) {
			notification.tickerText = null;
		}

		try {
			// A SecurityException from the manager is recorded with Track and not rethrown, so
			// show returns normally.
			manager.notify(data.id, notification);
		} catch (SecurityException e) {
			Track.it(e);
		}
	}

	private CharSequence buildTitle(NotificationData data, String recipients) {
		SpannableStringBuilder ss = new SpannableStringBuilder();
		SpanTextUtils.append(ss, SpanTextUtils.wrap((CharSequence) recipients));
		SpanTextUtils.appendWithSpans(ss, String.format(" -> %s", accountDisplayName(data.account)), new Object[] { highlightSpan });
		return ss;
	}

	/**
	 * Falls back to the raw account string when no preferences load for it.
	 */
	private String accountDisplayName(String email) {
		AccountPreferences preferences = AccountPreferences.load(email);
		return preferences != null ? preferences.getDisplayName() : email;
	}

	private CharSequence buildText(NotificationData data, String recipients) {
		SpannableStringBuilder ss = new SpannableStringBuilder();
		SpanTextUtils.append(ss, SpanTextUtils.wrap((CharSequence) recipients));
		SpanTextUtils.append(ss, " ");
		SpanTextUtils.append(ss, data.text);
		return ss;
	}

	/**
	 * Parses a comma-separated address list and joins each entry's personal name, or its bare
	 * address when it has none, with ", ". A null input gives an empty string, and text that fails
	 * to parse is returned unchanged.
	 */
	private String formatRecipients(String recipients) {
		StringBuilder sb = new StringBuilder();
		try {
			if (recipients == null) {
				recipients = "";
			} else {
				for (InternetAddress address : InternetAddress.parse(recipients)) {
					if (sb.length() != 0) {
						sb.append(", ");
					}
					if (address.getPersonal() != null) {
						sb.append(address.getPersonal());
					} else {
						sb.append(address.getAddress());
					}
				}
			}
		} catch (AddressException ex) {
			sb.append(recipients);
		}

		return sb.toString();
	}

	/**
	 * Levels 1 to 4 map to drawables; any other level throws a RuntimeException.
	 */
	private int iconFor(NotificationData data) {
		int level = iconLevel(data);

		if (level == 1) {
			return DrawableIds.notification_airplane;
		} else if (level == 2) {
			return DrawableIds.notification_envelope;
		} else if (level == 3) {
			return DrawableIds.notification_mailbox;
		} else if (level == 4) {
			return DrawableIds.spider_48;
		} else {
			throw new RuntimeException();
		}
	}

	/**
	 * A non-zero iconId on the data takes precedence; otherwise the global notification icon
	 * preference decides.
	 */
	private int iconLevel(NotificationData data) {
		if (data.iconId != 0) {
			return data.iconId;
		}

		Preferences preferences = Preferences.loadCopy();
		return preferences.notificationIcon;
	}
}
