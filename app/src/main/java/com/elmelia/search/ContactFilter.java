/*
 * Android Filter that narrows the contact list through SearchHighlighter.filter and publishes the
 * matches for ContactsAdapter to display.
 */
package com.elmelia.search;

import android.widget.BaseAdapter;
import android.widget.Filter;

import com.elmelia.contacts.ContactRecord;

import java.util.Collections;
import java.util.List;

public class ContactFilter extends Filter {
	private BaseAdapter adapter;
	/**
	 * allItems starts empty, so a non-fixed adapter shows no rows until the first filtering
	 * publishes results.
	 */
	private List<ContactRecord> items, allItems = Collections.emptyList();
	private int threshold;
	private String constraint;
	private boolean flag;

	public ContactFilter(BaseAdapter adapter, List<ContactRecord> items,
			int threshold, boolean flag) {
		this.adapter = adapter;
		this.items = items;
		this.threshold = threshold;
		this.flag = flag;
	}

	public String getConstraint() {
		return constraint;
	}

	public List<ContactRecord> getAllItems() {
		return allItems;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		String filter = StringUtils.toStringOrNull(constraint);
		List<ContactRecord> clientItems = SearchHighlighter.filter(items,
				filter, threshold, flag);
		FilterResults r = new FilterResults();
		r.values = clientItems;
		r.count = clientItems.size();
		return r;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		// Constraint and results are stored together on the UI thread, so bindView highlights with
		// the text that produced the list. An empty result invalidates the adapter instead of
		// notifying a change.
		this.constraint = StringUtils.toStringOrNull(constraint);
		allItems = (List<ContactRecord>) results.values;
		if (results.count > 0) {
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetInvalidated();
		}
	}
}
