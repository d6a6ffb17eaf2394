package com.elmelia.activity.messageslist;

/**
 * Colours and text sizes of the message list for one theme, as held by MessageListStore. The
 * message screen, the composer and the list rows all read their colours from it.
 */
public class MessageListColors {
	public int primaryColor;
	public int secondaryColor;
	public int primaryTextColor;
	public int secondaryTextColor;
	public int disabledTextColor;
	public int checkedTextColor;
	public int uncheckedTextColor;
	public int statusTextColor;
	public int headerTextColor;
	public int senderColor;
	public int senderTextColor;
	public int subjectColor;
	public int timeColor;
	public int dateColor;
	public int unreadColor;
	public int counterText;
	public int counterTextColor;
	public int dividerColor;
	public int dividerMode;
	public int textMode;
	public boolean showIcon;
	public int iconActiveColor;
	public int iconInactiveColor;
	public int barBackground;
	public int barText;
	public int headerBackground;
	public int background;
	public int focusedBackground;
	public int bodyTextColor;
	public int editTextColor;
	public int labelColor;
	public int recipientsTextColor;
	public int labelTextSize;
	public int senderTextSize;
	public int subjectTextSize;
	public int receiversTextSize;
	public int dateTextSize;
}
