/*
 * Filters a FilterableArrayAdapter's items by a case-insensitive substring and writes the matches
 * back into the adapter. The first time it runs, it copies the adapter's items into
 * originalValues, and every later filter works from that full set while items holds only the
 * current matches. Reads of the shared lists happen under the adapter's lock. publishResults then
 * swaps items for the result and refreshes the view.
 */
package com.elmelia.activity.addressbook;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

class ArrayFilter extends Filter {
	final FilterableArrayAdapter adapter;

	ArrayFilter(FilterableArrayAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected FilterResults performFiltering(CharSequence prefix) {
		FilterResults results = new FilterResults();

		// The copy is taken only once, so later filters still see entries that an earlier filter
		// removed from items.
		if (adapter.originalValues == null) {
			synchronized (adapter.lock) {
				adapter.originalValues = new ArrayList(adapter.items);
			}
		}

		// A null or empty constraint returns a copy of the full list, which undoes any earlier
		// filtering.
		if (prefix == null || prefix.length() == 0) {

			ArrayList list;
			synchronized (adapter.lock) {
				list = new ArrayList(adapter.originalValues);
			}

			results.values = list;
			results.count = list.size();
		} else {
			String prefixString = prefix.toString().toLowerCase();

			ArrayList values;
			synchronized (adapter.lock) {
				values = new ArrayList(adapter.originalValues);
			}
			int count = values.size();

			ArrayList newValues = new ArrayList(count);

			for (int i = 0; i < count; i++) {
				Object value = values.get(i);
				String valueText = value.toString().toLowerCase();

				// First match against the whole, non-splitted value
				if (valueText.contains(prefixString)) {
					// Only the first occurrence is bolded; for example, value "Anna" and prefix
					// "an" give start 0 and end 2.
					int start = valueText.indexOf(prefixString);
					int end = start + prefixString.length();

					// Highlight the matched part in bold
					SpannableString spanText = new SpannableString((CharSequence) value);
					spanText.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					newValues.add(spanText);
				}

			}

			results.values = newValues;
			results.count = newValues.size();
		}

		return results;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		adapter.items = (List) results.values;

		// With zero matches the data set is invalidated rather than just reported as changed.
		if (results.count > 0) {
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetInvalidated();
		}
	}
}
