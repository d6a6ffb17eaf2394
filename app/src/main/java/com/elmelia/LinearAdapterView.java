/*
 * Mirrors a BaseAdapter's items as child views of a vertical LinearLayout, without view recycling.
 * setAdapter registers a DataChangeObserver and does the first refresh; each refresh rebuilds
 * every position both sides share, then trims or appends so the child count matches the adapter.
 */
package com.elmelia;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class LinearAdapterView {

	private BaseAdapter adapter;
	private LinearLayout container;
	/**
	 * Number of children this class has added; refresh assumes the container holds only those.
	 */
	private int count;

	public LinearAdapterView(LinearLayout container) {
		this.container = container;
		this.container.setOrientation(LinearLayout.VERTICAL);
	}
	
	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		this.adapter.registerDataSetObserver(new DataChangeObserver(this));
		refresh();
	}

	public void refresh() {
		int count = adapter.getCount();
		// Example: 5 shown, adapter now has 3, so rows 0 to 2 are replaced and index 3 is then
		// removed twice.
		for (int i = 0; i < Math.min(this.count, count); i++) {
			View freshView = viewAt(i);
			replaceView(i, freshView);
		}
		
		if ( this.count > count ) {
			for (int i = count; i < this.count; i++) {
				// Always removes at index count because each removal shifts the later children
				// down.
				removeViewAt(count);
			}
		} else {
			for (int i = this.count; i < count; i++) {
				View freshView = viewAt(i);
				appendView(freshView);
			}
		}

		this.count = count;
	}

	private View viewAt(int i) {
		// convertView is null, so the adapter builds a fresh view every time.
		return adapter.getView(i, null, container);
	}

	private void removeViewAt(int which) {
		container.removeViewAt(which);
	}

	private void replaceView(int i, View freshView) {
		View existingView = container.getChildAt(i);
		// Focus is read before removal so the replacement view can take it over.
		boolean hasFocus = existingView.hasFocus();
		container.removeViewAt(i);
		container.addView(freshView, i);
		if ( hasFocus ) {
			freshView.requestFocus();
		}
	}

	private void appendView(View freshView) {
		container.addView(freshView);
	}

}
