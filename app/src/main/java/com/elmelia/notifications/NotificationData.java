package com.elmelia.notifications;

/**
 * One notification as the controller hands it to its sink: its id, what it shows and which alerts
 * it raises, with the account's settings already applied.
 */
public class NotificationData {
	public int id;
	public String account;
	public String folder;
	public String subject;
	public String extra;
	public String text;
	/**
	 * Set when one notification stands for several accounts; shown instead of text.
	 */
	public String accountsSummary;
	public String ringtone;
	public Integer ledColor;
	public int iconId;
	public boolean showIcon;
	public boolean blink;
	public boolean vibrate;
	public boolean playSound;
	public boolean showTicker;
}
