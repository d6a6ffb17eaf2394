package com.elmelia.rules;

/**
 * An unseen message that a rule moved and that gets its own notification, with the rule's
 * notification settings.
 */
public class PendingMove {
	public String targetPath;
	public String targetName;
	public String sender;
	public String subject;
	public NotificationSettings settings;
}
