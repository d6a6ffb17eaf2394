package com.elmelia.widget.model;

/**
 * The kinds of home screen widget: the unread counter icon and the message list. all stands for
 * both where widgets of every kind are listed.
 */
public enum WidgetType {
	counter, list, all
}
