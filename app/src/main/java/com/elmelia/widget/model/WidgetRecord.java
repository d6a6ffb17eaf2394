package com.elmelia.widget.model;

/**
 * One widget stored in the widget preferences: its app widget id and its kind.
 */
public class WidgetRecord {
	public final int widgetId;
	public final WidgetType widgetType;

	public WidgetRecord(int id, WidgetType type) {
		this.widgetId = id;
		this.widgetType = type;
	}
}
