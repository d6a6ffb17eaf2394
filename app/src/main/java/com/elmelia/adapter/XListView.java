/*
 * ListView that reports children about to be detached to a ViewRecycler adapter. It stays scrolled
 * to the last item across size changes when that item was already showing.
 */
package com.elmelia.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class XListView extends ListView {
	public XListView(Context context) {
		super(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void detachViewsFromParent(int start, int count) {
		// Called before super so that the children start..start+count-1 are still attached for the
		// recycler to read.
		ViewUtils.recycleViews(this, getAdapter(), start, count);
		super.detachViewsFromParent(start, count);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Sampled before super, since resizing can change which items are visible.
		boolean isAtBottom = isLastItemVisible();
		super.onSizeChanged(w, h, oldw, oldh);
		if (isAtBottom) {
			setSelection(getCount() - 1);
		}
	}

	private boolean isLastItemVisible() {
		boolean result = false;
		if (getCount() != 0) {
			int lastIdx = getCount() - 1;
			int lastVisibleItemIdx = getLastVisiblePosition();
			if (lastVisibleItemIdx == lastIdx) {
				result = true;
			}
		}
		return result;
	}
}
