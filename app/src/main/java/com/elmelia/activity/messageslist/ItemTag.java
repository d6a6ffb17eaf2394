/*
 * Per-row state hung on a list row view: its holder, error or text, and view type.
 */
package com.elmelia.activity.messageslist;

public class ItemTag {
	public String text;
	public MessageItemHolder holder;
	public Exception error;
	public boolean checked;
	public int viewType;

	public boolean isAd() {
		return viewType == MessagesListAdapter.ViewTypes.AD;
	}
}
