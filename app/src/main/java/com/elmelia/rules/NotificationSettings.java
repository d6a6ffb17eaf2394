package com.elmelia.rules;

/**
 * What a notification rule turns on when it matches; Rule.getNotificationSettings fills it.
 */
public class NotificationSettings {
	public boolean sound;
	public boolean vibration;
	public boolean light;
	public boolean icon;
	public String soundUri;
	public Integer ledColor;
	public int notificationIcon;
}
