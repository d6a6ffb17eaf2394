package com.elmelia.widget.model;

/**
 * One widget stored in the widget preferences: its app widget id and its kind.
 */
public class WidgetEntry {
	public final int id;
	public final WidgetType type;

	public WidgetEntry(int id, WidgetType type) {
		this.id = id;
		this.type = type;
	}
}
