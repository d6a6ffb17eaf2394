/*
 * List adapter that shows items of any type as text in a TextView row and can filter them by typed
 * text for auto-complete fields. Until the first filtering, edits go to items, the list being
 * shown. Filtering then copies everything into originalItems, keeps that as the full set, and
 * replaces items with each result. After that, add, insert, remove and clear change only
 * originalItems, and the shown list catches up at the next filtering. Matches are case-insensitive
 * substring hits, and text items come back with the matched part in bold.
 */
package com.elmelia.activity.addressbook;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.jalnetor.commons.spans.SpanUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TypedArrayAdapter<T> extends BaseAdapter implements Filterable {
	/**
	 * The currently shown items; getCount, getItem and getPosition read this list, and
	 * publishResults replaces it.
	 */
	private List<T> items;
	private Context context;
	private LayoutInflater inflater;
	private int resourceId;
	private int dropDownResourceId;

	/**
	 * The full item set once a filter has run; null before that.
	 */
	private ArrayList<T> originalItems;
	private ArrayFilter filter;
	/**
	 * Guards originalItems between the filter's worker thread and the mutators on the caller's
	 * thread.
	 */
	private final Object lock = new Object();
	/**
	 * 0 means the inflated row itself is the TextView; otherwise this is the id of a TextView
	 * inside it.
	 */
	private int textViewId = 0;
	/**
	 * Reset to true by every notifyDataSetChanged, so turning it off covers only the changes until
	 * the next notify.
	 */
	private boolean notifyOnChange = true;

	public TypedArrayAdapter(Context context, int textViewResourceId) {
		init(context, textViewResourceId, 0, new ArrayList<T>());
	}

	public TypedArrayAdapter(Context context, int resource, int textViewResourceId) {
		init(context, resource, textViewResourceId, new ArrayList<T>());
	}

	public TypedArrayAdapter(Context context, int textViewResourceId, T[] objects) {
		// Arrays.asList gives a fixed-size list, so add, insert, remove and clear throw
		// UnsupportedOperationException until a filter has run.
		init(context, textViewResourceId, 0, Arrays.asList(objects));
	}

	public TypedArrayAdapter(Context context, int resource, int textViewResourceId, T[] objects) {
		init(context, resource, textViewResourceId, Arrays.asList(objects));
	}

	public TypedArrayAdapter(Context context, int textViewResourceId, List<T> objects) {
		init(context, textViewResourceId, 0, objects);
	}

	public TypedArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
		init(context, resource, textViewResourceId, objects);
	}

	private View createViewFromResource(int position, View convertView, ViewGroup parent, int resource) {
		View view;
		TextView text;

		if (convertView == null) {
			view = inflater.inflate(resource, parent, false);
		} else {
			view = convertView;
		}

		try {
			if (textViewId == 0) {
				text = (TextView) view;
			} else {
				text = (TextView) view.findViewById(textViewId);
			}
		} catch (ClassCastException e) {
			throw new IllegalStateException("ArrayAdapter requires the resource ID to be a TextView", e);
		}

		T item = getItem(position);
		// CharSequence items are set as they are so spans such as the filter's bold survive; other
		// types show their toString.
		if (item instanceof CharSequence) {
			text.setText((CharSequence) item);
		} else {
			text.setText(item.toString());
		}

		return view;
	}

	/**
	 * Builds a CharSequence adapter from a text array resource, using textViewResId as the row
	 * layout.
	 */
	public static TypedArrayAdapter<CharSequence> createFromResource(Context context, int textArrayResId, int textViewResId) {
		CharSequence[] strings = context.getResources().getTextArray(textArrayResId);
		return new TypedArrayAdapter<CharSequence>(context, textViewResId, strings);
	}

	private void init(Context context, int resource, int textViewResourceId, List<T> objects) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Drop-down rows use the same layout until setDropDownViewResource changes it.
		resourceId = dropDownResourceId = resource;
		items = objects;
		textViewId = textViewResourceId;
	}

	public void clear() {
		if (originalItems != null) {
			synchronized (lock) {
				originalItems.clear();
			}
		} else {
			items.clear();
		}
		if (notifyOnChange)
			notifyDataSetChanged();
	}

	public void setDropDownViewResource(int resource) {
		this.dropDownResourceId = resource;
	}

	public void add(T object) {
		if (originalItems != null) {
			synchronized (lock) {
				originalItems.add(object);
				if (notifyOnChange) {
					notifyDataSetChanged();
				}
			}
		} else {
			items.add(object);
			if (notifyOnChange) {
				notifyDataSetChanged();
			}
		}
	}

	public void insert(T object, int index) {
		if (originalItems != null) {
			synchronized (lock) {
				originalItems.add(index, object);
				if (notifyOnChange) {
					notifyDataSetChanged();
				}
			}
		} else {
			items.add(index, object);
			if (notifyOnChange) {
				notifyDataSetChanged();
			}
		}
	}

	public void sort(Comparator<? super T> comparator) {
		Collections.sort(items, comparator);
		if (notifyOnChange) {
			notifyDataSetChanged();
		}
	}

	public void setNotifyOnChange(boolean notifyOnChange) {
		this.notifyOnChange = notifyOnChange;
	}

	public Context getContext() {
		return context;
	}

	public void remove(T object) {
		if (originalItems != null) {
			synchronized (lock) {
				originalItems.remove(object);
			}
		} else {
			items.remove(object);
		}
		if (notifyOnChange) {
			notifyDataSetChanged();
		}
	}

	public int getPosition(T item) {
		// Searches the shown list, so positions follow the current filter result.
		return items.indexOf(item);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent, dropDownResourceId);
	}

	public Filter getFilter() {
		if (filter == null) {
			// Created lazily and reused, so all callers share one filter.
			filter = new ArrayFilter();
		}
		return filter;
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent, resourceId);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		notifyOnChange = true;
	}

	private class ArrayFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			// The first filtering snapshots the full list so later, narrower results never lose
			// items.
			if (originalItems == null) {
				synchronized (lock) {
					originalItems = new ArrayList<T>(items);
				}
			}

			if (prefix == null || prefix.length() == 0) {
				synchronized (lock) {
					ArrayList<T> list = new ArrayList<T>(originalItems);
					results.values = list;
					results.count = list.size();
				}
			} else {
				// Example: prefix "Jo" and item "bob.jones" lower-case to "jo" and "bob.jones".
				// The match starts at index 4, so characters 4 and 5 (end 6, exclusive) are made
				// bold.
				String prefixString = prefix.toString().toLowerCase();

				ArrayList<T> values;
				synchronized (lock) {
					// Copied under the lock so the scan below runs without holding it.
					values = new ArrayList<T>(originalItems);
				}
				int count = values.size();

				ArrayList<T> newValues = new ArrayList<T>(count);

				for (int i = 0; i < count; i++) {
					T value = values.get(i);
					String valueText = value.toString().toLowerCase();

					// Matching text items are shown with the matched part in bold
					if (valueText.contains(prefixString) && !(value instanceof CharSequence)) {
						newValues.add(value);
					} else if (valueText.contains(prefixString)) {
						int index = valueText.indexOf(prefixString);
						int end = index + prefixString.length();

						SpannableString newItemText = new SpannableString((CharSequence) value);

						SpanUtils.setSpan(newItemText, new StyleSpan(Typeface.BOLD), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// The bolded SpannableString replaces the original item in the results.
						newValues.add((T) newItemText);
					}
				}

				results.values = newValues;
				results.count = newValues.size();
			}

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Results become the shown list directly; originalItems is left untouched.
			items = (List<T>) results.values;
			// An empty result invalidates the data set instead of reporting a change.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
