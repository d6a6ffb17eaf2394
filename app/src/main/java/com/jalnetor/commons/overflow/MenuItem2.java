/*
 * Mutable record for one toolbar or popup menu entry. Its fields are public and are set directly,
 * either through the constructors or one by one.
 */
package com.jalnetor.commons.overflow;

import android.content.Intent;

import java.util.List;

public class MenuItem2 {

	public MenuItem2() {
		super();
	}

	public MenuItem2(int id, CharSequence title) {
		this(id, 0, title);
	}

	public MenuItem2(int id, int iconRes, CharSequence title) {
		this.id = id;
		this.iconRes = iconRes;
		this.title = title;
	}

	public int id;
	public int iconRes;
	public CharSequence title;
	public Intent intent;
	public List<MenuItem2> subItems;

	/**
	 * Bit flags tested against MenuItem.SHOW_AS_ACTION_ALWAYS. The XML parser stores -1 here when
	 * the attribute is absent.
	 */
	public int showAsAction;
	public int version;

}
