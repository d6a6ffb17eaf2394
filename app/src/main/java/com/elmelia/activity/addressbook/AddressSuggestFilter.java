/*
 * Filters an AddressAdapter's suggestion strings by case-insensitive substring and bolds the first
 * match in each result. The first run copies the adapter's items into originalItems, and every
 * later run filters against that copy. publishResults then swaps in the adapter's items and
 * notifies the adapter.
 */
package com.elmelia.activity.addressbook;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

class AddressSuggestFilter extends Filter {
	
	final AddressAdapter adapter;
	
	AddressSuggestFilter(AddressAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		
		FilterResults result = new FilterResults();
		
		// The copy is taken only once, so later filters start from the full list and not from the
		// last filtered result.
		if (adapter.originalItems == null) {
			synchronized (adapter.lock) {
				adapter.originalItems = new ArrayList<String>(adapter.items);
			}
		}

		if (constraint == null || constraint.length() == 0) {
			synchronized (adapter.lock) {
				ArrayList<String> list = new ArrayList<String>(adapter.originalItems);
				result.values = list;
				result.count = list.size();
				return result;
			}
		}	
		
		String prefix = constraint.toString().toLowerCase();
		
		ArrayList<String> values = adapter.originalItems;
		int count = values.size();
		
		ArrayList<CharSequence> newValues = new ArrayList<CharSequence>(count);
		
		for (int i = 0; i < count; i++) {
			String o = values.get(i);
			String s = o.toString().toLowerCase();
			if (s.contains(prefix)) {
			    // Example: prefix "an" in "Joann" gives p 2, so characters 2 and 3 are bolded;
			    // only the first occurrence is marked.
			    int p = s.indexOf(prefix);
			    int sz = prefix.length();
			    
			    SpannableString ss = new SpannableString(o);
		        StyleSpan bold = new StyleSpan(Typeface.BOLD);
		        ss.setSpan(bold, p, p + sz, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		        
		        newValues.add(ss);
			}
		}
		
		result.values = newValues;
		result.count = newValues.size();
		
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		adapter.items = (List<String>) results.values;
		// An empty result invalidates the data set instead of reporting a change.
		if (results.count > 0) {
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetInvalidated();
		}					
	}
}
