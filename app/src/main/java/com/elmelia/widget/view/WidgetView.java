package com.elmelia.widget.view;

/**
 * The view of the widget provider registered for hosts without collection widgets (below SDK 14),
 * drawn for the whole provider rather than per widget id.
 */
public abstract class WidgetView {
	public abstract void refresh();
}
