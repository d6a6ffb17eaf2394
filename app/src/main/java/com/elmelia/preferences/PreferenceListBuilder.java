/*
 * Builds an ordered list of PreferenceItem rows; each add method appends a new item owned by this
 * builder and returns it for further setup. Choice items get a selection dialog at creation, using
 * the constructor's context. getItems returns the builder's own list, so later adds or
 * replaceItems change what earlier callers hold.
 */
package com.elmelia.preferences;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.ResourceUtils;

import java.util.List;

public class PreferenceListBuilder {
	private List<PreferenceItem> items = CommonHelpers.newArrayList();
	private Context context;

	public PreferenceListBuilder(Context context) {
		this.context = context;
	}

	private PreferenceItem addNewItem() {
		PreferenceItem t = new PreferenceItem(this);
		items.add(t);
		return t;
	}

	public PreferenceItem addItem(String title) {
		// Icon id 0 means no icon; the adapter hides the icon view when both the drawable and the
		// id are unset.
		return addItemWithIconRes(title, 0);
	}

	public PreferenceItem addItemWithIconRes(String title, int icon) {
		PreferenceItem newItem = addNewItem();
		newItem.title = title;
		newItem.type = PreferenceItem.TYPE_ITEM;
		newItem.iconResId = icon;
		return newItem;
	}

	/**
	 * labels and values are ids of two resource arrays read in parallel; entry i of one must pair
	 * with entry i of the other.
	 */
	public PreferenceItem addItemWithResources(String title, int labels, int values) {
		return addChoiceItem(title,
				ResourceUtils.getCharSequenceList(labels),
				ResourceUtils.getStringList(values));
	}

	public PreferenceItem addItemWithSummaryAndIconRes(String title, String summary, int iconId) {
		PreferenceItem item = addNewItem();
		item.type = PreferenceItem.TYPE_ITEM;
		item.title = title;
		item.summary = summary;
		item.iconResId = iconId;
		return item;
	}

	public PreferenceItem addItemWithSummaryAndIcon(String title, String summary, Drawable icon) {
		PreferenceItem item = addNewItem();
		item.title = title;
		item.summary = summary;
		item.type = PreferenceItem.TYPE_ITEM;
		item.icon = icon;
		return item;
	}

	public PreferenceItem addChoiceItem(String title, List<CharSequence> labels, List<?> values) {
		PreferenceItem item = addNewItem();
		item.type = PreferenceItem.TYPE_LIST;
		item.title = title;
		item.values = values;
		item.labels = labels;
		// Installs a click handler that opens the choice dialog, replacing any earlier handler;
		// the summary stays unset until setValue is called.
		PreferenceViews.bindChoiceItem(context, item);
		return item;
	}

	/**
	 * @return items.
	 */
	public List<PreferenceItem> getItems() {
		return items;
	}

	public void add(PreferenceItem item) {
		items.add(item);
	}

	public void addAll(List<PreferenceItem> items) {
		this.items.addAll(items);
	}

	/**
	 * Unlike addHeader, the header is not appended, so the caller places it.
	 */
	public PreferenceItem createHeader(String title) {
		PreferenceItem t = new PreferenceItem(this);
		t.title = title;
		t.type = PreferenceItem.TYPE_HEADER;
		return t;
	}

	public PreferenceItem addHeader(String title) {
		PreferenceItem t = addNewItem();
		t.title = title;
		t.type = PreferenceItem.TYPE_HEADER;
		return t;
	}

	public PreferenceItem addCheckbox(String title) {
		PreferenceItem t = addNewItem();
		t.title = title;
		t.type = PreferenceItem.TYPE_CHECKBOX;
		return t;
	}

	/**
	 * Clears first, so passing this builder's own getItems() list leaves it empty.
	 */
	public void replaceItems(List<PreferenceItem> items) {
		this.items.clear();
		this.items.addAll(items);
	}

}
