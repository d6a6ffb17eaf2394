/*
 * Holds one row of a preference list: its kind, title, summary, icon, value and callbacks.
 * setValue stores a value and recomputes the summary from it. toggle and choice selections report
 * the new value through the change listener, and performClick routes taps to the click handler.
 * hide and show flip visibility and notify the ActionCallback service so the list can redraw.
 */
package com.elmelia.preferences;

import android.graphics.drawable.Drawable;
import android.preference.Preference;

import com.jalnetor.commons.utils.CommonHelpers;

import java.util.List;

public class PreferenceItem {
	/**
	 * Row kinds; the adapter shows the header strip only for TYPE_ITEM and the checkbox only for
	 * TYPE_CHECKBOX.
	 */
	public static final int TYPE_ITEM = 1;
	public static final int TYPE_HEADER = 2;
	public static final int TYPE_CHECKBOX = 3;
	public static final int TYPE_LIST = 4;
	String title;
	CharSequence summary;

	Preference.OnPreferenceChangeListener changeListener;
	PreferenceCallback clickHandler;

	Object tag;

	Drawable icon;

	int iconResId;

	List<?> values;

	List<CharSequence> labels;

	boolean enabled = true;
	boolean visible = true;

	PreferenceListBuilder owner;
	Runnable action;
	int type;
	Object value;

	public PreferenceItem(PreferenceListBuilder owner) {
		this.owner = owner;
	}

	/**
	 * A set action replaces the built-in summary entirely. Otherwise checkboxes read on or off,
	 * and lists show the label at the value's index in values, so labels and values must be
	 * parallel. Other types keep their summary.
	 */
	private void refreshSummary() {
		if (action != null) {
			action.run();
			return;
		}

		if (type == TYPE_CHECKBOX) {
			summary = isOn() ? "on" : "off";
		} else if (type == TYPE_LIST) {
			CharSequence label = CommonHelpers.getAt(labels, CommonHelpers.indexOfItem(values, value));
			summary = label;
		}
	}

	public void performClick() {
		if (!enabled) {
			return;
		}
		if (clickHandler == null) {
			return;
		}
		clickHandler.onPreferenceSelected(this);
	}

	public void setIconResId(int value) {
		iconResId = value;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setChangeListener(Preference.OnPreferenceChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	public void setClickHandler(PreferenceCallback clickHandler) {
		this.clickHandler = clickHandler;
	}

	public void setValue(Object value) {
		this.value = value;
		refreshSummary();
	}

	public void setSummary(String value) {
		summary = value;
	}

	public void setChecked(boolean checked) {
		// Unlike toggle, this stores the value without calling the change listener.
		setValue(checked);
	}

	/**
	 * Flips the boolean value, then notifies, so the listener sees the new value; the value must
	 * already be a Boolean, for example set through setChecked.
	 */
	public void toggle() {
		if (!enabled) {
			return;
		}
		setValue(!isOn());
		notifyChange();
	}

	public void setType(int value) {
		type = value;
	}

	public void setTag(Object value) {
		tag = value;
	}

	public void setEnabled(boolean value) {
		enabled = value;
	}

	public void notifyChange() {
		if (changeListener != null) {
			// The listener receives a null Preference and only the value.
			changeListener.onPreferenceChange(null, value);
		}
	}

	public boolean isOn() {
		// Unboxes the value, so this fails if the value is null or not a Boolean.
		return (boolean) value;
	}

	public PreferenceCallback getClickHandler() {
		return clickHandler;
	}

	public Object getValue() {
		return value;
	}

	public CharSequence getSummary() {
		return summary;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public <T> T getTag() {
		return CommonHelpers.cast(tag);
	}

	public void disable() {
		enabled = false;
	}

	public void hide() {
		visible = false;
		// Notifies the ActionCallback service after the flag changes, so a list can rebuild its
		// visible rows.
		CommonHelpers.getService(ActionCallback.class).onAction();
	}

	public void show() {
		visible = true;
		CommonHelpers.getService(ActionCallback.class).onAction();
	}

	public boolean isVisible() {
		return visible;
	}

}
