/*
 * Plain holder of one theme's colours and text sizes as public ints, with no logic; writers set
 * fields directly and readers read them as they are.
 */
package com.elmelia.activity.messageslist;

/**
 * Row and header colours for one theme, filled by MessageListTheme and read by the message and
 * compose screens.
 */
public class RowColors {
	/**
	 * Unset fields keep Java's default of 0.
	 */
	public int backgroundColor;
	public int alternateBackgroundColor;
	public int shadeColor;
	public int dateColor;
	public int senderColor;
	public int previewColor;
	public int checkedTextColor;
	public int countColor;
	public int cardColor;
	public int pressedColor;
	public int headerColor;
	public int focusedColor;
	public int selectedColor;
	public int groupColor;
	public int groupTextColor;
	public int checkboxColor;
	public int checkboxBorderColor;
	public int separatorColor;
	public int titleColor;
	public int bodyColor;
	public int editColor;
	public int labelColor;
	public int recipientsColor;
	public int headersBackground;
	public int imagesBarBackground;
	public int imagesBarText;

	/**
	 * Sizes are bare ints like the colours; their unit isn't fixed here, so readers must match
	 * whoever fills them.
	 */
	public int labelTextSize;
	public int senderTextSize;
	public int subjectTextSize;
	public int receiversTextSize;
	public int dateTextSize;
}
