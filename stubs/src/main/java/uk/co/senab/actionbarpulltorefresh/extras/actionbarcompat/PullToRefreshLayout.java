// Stand-in for ActionBar-PullToRefresh's PullToRefreshLayout (actionbarcompat extra; the served 0.5
// lacks it): a FrameLayout that starts a refresh when a pullable child, scrolled to its top, is
// pulled down far enough. No header is drawn.
package uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class PullToRefreshLayout extends FrameLayout {
	private int[] pullableIds;
	private float scrollDistance;
	private OnRefreshListener listener;
	private boolean refreshing;
	private View pulled;
	private float startY = -1;

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUp(int[] pullableIds, float scrollDistance, OnRefreshListener listener) {
		this.pullableIds = pullableIds;
		this.scrollDistance = scrollDistance;
		this.listener = listener;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}

	/**
	 * Only clears the flag, so pulls are tracked again; in the library this call also ends the
	 * header's refresh animation, which this stub never shows.
	 */
	public void setRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (isEnabled() && !refreshing && listener != null)
			track(ev);
		return super.dispatchTouchEvent(ev);
	}

	private void track(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			pulled = pullableAt(ev.getX(), ev.getY());
			startY = pulled != null && !pulled.canScrollVertically(-1) ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY >= 0 && ev.getY() - startY >= getHeight() * scrollDistance) {
				startY = -1;
				refreshing = true;
				listener.onRefreshStarted(pulled);
			}
			break;
		default:
			startY = -1;
		}
	}

	private View pullableAt(float x, float y) {
		if (pullableIds == null)
			return null;
		for (int id : pullableIds) {
			View v = findViewById(id);
			if (v == null || !v.isShown())
				continue;
			Rect r = new Rect();
			v.getDrawingRect(r);
			offsetDescendantRectToMyCoords(v, r);
			if (r.contains((int) x, (int) y))
				return v;
		}
		return null;
	}
}
