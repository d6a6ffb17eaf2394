package com.elmelia.widget.model;

/**
 * The icons of a list widget's header buttons and overflow items, in the host's theme. An icon of
 * 0 leaves its button hidden.
 */
public class WidgetMenuSettings {
	public int showOverflow;
	public int showDone;
	public int showSelectAll;
	public int showCompose;
	public int showMarkAsRead;
	public int showDelete;
	public int setFlagIcon;
	public int clearFlagIcon;
	public int spamIcon;
	public int moveIcon;
	public int markAsUnreadIcon;
}
