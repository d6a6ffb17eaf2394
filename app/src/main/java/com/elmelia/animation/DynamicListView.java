package com.elmelia.animation;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose rows are reordered by dragging: a long press picks a row up, and moving it over a
 * neighbour swaps the two, one step at a time. Subclasses do the swap on their data in the hooks;
 * the list then redraws. A header (first row) or footer (last row) stays in place.
 */
public class DynamicListView extends ListView {
	private boolean headerEnabled;
	private boolean footerEnabled;
	private int dragPosition = INVALID_POSITION;

	public DynamicListView(Context context) {
		super(context);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (!isMovable(position)) {
					return false;
				}
				dragPosition = position;
				return true;
			}
		});
	}

	public void enableHeader(boolean enabled) {
		headerEnabled = enabled;
	}

	public void enableFooter(boolean enabled) {
		footerEnabled = enabled;
	}

	private boolean isMovable(int position) {
		if (position == INVALID_POSITION) {
			return false;
		}
		if (headerEnabled && position == 0) {
			return false;
		}
		if (footerEnabled && position == getCount() - 1) {
			return false;
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(event);
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int target = pointToPosition((int) event.getX(), (int) event.getY());
			if (isMovable(target)) {
				// Rows pass each other one at a time, so each swap is between neighbours.
				while (dragPosition != target) {
					int next = dragPosition < target ? dragPosition + 1 : dragPosition - 1;
					swap(dragPosition, next);
					dragPosition = next;
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragPosition = INVALID_POSITION;
			return true;
		default:
			return true;
		}
	}

	private void swap(int position1, int position2) {
		onItemMoved(position1, position2);
		onPositionSwapped(position1, position2);
		onPositionChanged(position1, position2);

		ListAdapter adapter = getAdapter();
		if (adapter instanceof BaseAdapter) {
			((BaseAdapter) adapter).notifyDataSetChanged();
		}
	}

	/**
	 * The rows at the two positions have traded places.
	 */
	protected void onItemMoved(int fromPosition, int toPosition) {
	}

	protected void onPositionSwapped(int position1, int position2) {
	}

	/**
	 * The dragged row has moved from oldPosition to newPosition.
	 */
	protected void onPositionChanged(int oldPosition, int newPosition) {
	}
}
