/*
 * Mirrors an adapter's rows as children of a vertical LinearLayout and rebuilds them whenever the
 * adapter reports a change or invalidation. childCount records how many children this binder has
 * placed, so the container should hold no other views.
 */
package com.elmelia.activity.addressbook;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class LinearAdapterBinder {
	private LinearLayout container;
	private int childCount;
	private BaseAdapter adapter;

	public LinearAdapterBinder(LinearLayout container) {
		super();
		this.container = container;
		container.setOrientation(LinearLayout.VERTICAL);
	}

	private View getViewAt(int i) {
		// No convertView is passed, so views are never recycled from here.
		return adapter.getView(i, null, container);
	}

	private void replaceViewAt(int i, View view) {
		// Focus is read before removal, since the old child loses it, and then moved to the new
		// view so typing can continue.
		boolean hasFocus = container.getChildAt(i).hasFocus();
		container.removeViewAt(i);
		container.addView(view, i);

		if (hasFocus)
			view.requestFocus();
	}

	private void addChildView(View view) {
		container.addView(view);
	}

	private void removeChildAt(int i) {
		container.removeViewAt(i);
	}

	public void syncViews() {
		// Example: with 3 children and 5 rows, rows 0 to 2 are replaced and 3 to 4 appended; with
		// 5 children and 2 rows, rows 0 to 1 are replaced and children 4, 3, 2 removed.
		int count = adapter.getCount();

		for (int i = 0; i < Math.min(childCount, count); i++)
			replaceViewAt(i, getViewAt(i));

		if (childCount > count) {
			// Remove from the end so that indexes of the remaining children do not shift
			for (int i = childCount - 1; i >= count; i--)
				removeChildAt(i);
		} else {
			for (int i = childCount; i < count; i++)
				addChildView(getViewAt(i));
		}
		childCount = count;
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;

		this.adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				syncViews();
			}

			@Override
			public void onInvalidated() {
				syncViews();
			}
		});
	}
}
