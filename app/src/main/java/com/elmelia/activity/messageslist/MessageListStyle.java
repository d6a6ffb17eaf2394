package com.elmelia.activity.messageslist;

/**
 * Colours, text sizes and display modes of the message list rows for one theme. MessageListTheme
 * fills one instance per theme; the list rows and the list widget read it.
 */
public class MessageListStyle {
	public int backgroundColor;
	public int textColor;
	public int dimColor;
	public int secondaryTextColor;
	public int baseColor;
	public int panelColor;
	public int borderColor;
	public int mutedColor;
	public int dividerColor;
	public int strongColor;
	public int senderColor;
	public int subjectColor;
	public int countColor;
	public int counterColor;
	public int headerColor;
	public int headerLineColor;
	public int rowBackgroundColor;
	public int unreadBackgroundColor;
	public int checkBoxColor;

	public int boldMode;
	public int dividersMode;
	public int subjectStyle;
	public int dividerHeight;
	public boolean oldCheckboxes;
	public boolean highlightUnread;
	public boolean highlightRows;
	public boolean checkBoxesOnLeftSide;
	public boolean useColorCheckBox;
	public boolean accountColors;
	public boolean visible;
	public boolean compact;
	public boolean enabled;

	public int titleSize;
	public int textSize;
	public int smallTextSize;
	public int senderTextSize;
	public int subjectTextSize;
	public int timeTextSize;
}
