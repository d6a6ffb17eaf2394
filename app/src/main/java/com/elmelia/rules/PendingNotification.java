/*
 * Details of one unseen message a rule moved, queued for notification.
 */
package com.elmelia.rules;

public class PendingNotification {
	public NotificationChannels channels;
	public String folderPath;
	public String folderName;
	public String sender;
	public String subject;
	public String soundUri;
}
