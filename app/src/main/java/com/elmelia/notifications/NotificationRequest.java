/*
 * Mutable description of one notification post. The alert flags default to false, and a null
 * ringtone or LED colour, or an iconId of 0, leaves the choice to the account's settings.
 */
package com.elmelia.notifications;

public class NotificationRequest {
	public String ringtone = null;
	public Integer ledColor = null;
	public int iconId;

	public String extra;
	public String text;
	public String account;
	public String folder;
	public String subject;
	public boolean showIcon;

	public boolean blink;
	public boolean vibrate;
	public boolean playSound;
	public boolean showTicker;

	public NotificationRequest() {
	}

	public static NotificationRequest withAllAlerts(String account, String folder, String subject) {
		return new NotificationRequest(account, folder, subject, true);
	}

	public static NotificationRequest withNoAlerts(String account, String folder, String subject) {
		return new NotificationRequest(account, folder, subject, false);
	}

	/**
	 * Sets all five alert flags, including showIcon, to the same value.
	 */
	private NotificationRequest(String account, String folder, String subject, boolean alerts) {
		this.account = account;
		this.folder = folder;
		this.subject = subject;
		showIcon = alerts;
		blink = alerts;
		vibrate = alerts;
		playSound = alerts;
		showTicker = alerts;
	}
}
