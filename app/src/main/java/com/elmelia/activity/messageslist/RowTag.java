package com.elmelia.activity.messageslist;

/**
 * Information associated with list row views.
 */
public class RowTag {
	public boolean checked;
	public String text;
	public MessageRowViews views;
	/**
	 * Item clicks skip rows marked checked and check error before text.
	 */
	public Exception error;
}
