package com.jalnetor.newmail;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.elmelia.activity.messageslist.MessageListTheme;

/**
 * ScrollView that can suppress the scroll it makes when a child takes focus. All other scroll
 * requests use ScrollView's usual delta calculation.
 */
public class YScrollView extends ScrollView {

	public YScrollView(Context context) {
		super(context);
	}

	public YScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * True only while requestChildFocus runs. This lets a focus-driven scroll be told apart from
	 * other callers of the delta calculation.
	 */
	private boolean requestingChildFocus;

	@Override
	public void requestChildFocus(View child, View focused) {
		// The finally block clears the flag even if super throws, so a failed focus request cannot
		// block later scrolls.
		try {
			requestingChildFocus = true;
			super.requestChildFocus(child, focused);
		} finally {
			requestingChildFocus = false;
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		System.out.println(String.format("scrollTo(%s, %s)", x, y));
		super.scrollTo(x, y);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		System.out.println(String.format("onScrollChanged(%s, %s, %s, %s)", l, t, oldl, oldt));
		super.onScrollChanged(l, t, oldl, oldt);
	}

	/*
	 * ScrollView scrolls to a child that requests focus. That scroll is suppressed
	 * unless MessageListTheme.allowAutoScroll is set.
	 */
	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		findFocus();

		// Both conditions are needed. Non-focus requests still scroll while auto-scroll is off.
		if (!MessageListTheme.allowAutoScroll && requestingChildFocus) {
			return 0;
		}

		// With no content there is nothing to bring on screen.
		if (getChildCount() == 0) return 0;

		int height = getHeight();
		int screenTop = getScrollY();
		int screenBottom = screenTop + height;
		int fadingEdge = getVerticalFadingEdgeLength();

		// Leave room for the fading edges.
		if (rect.top > 0) {
			// A fading edge is reserved only when the rect is not at the content's top or bottom.
			// This lets a rect at the very end sit flush with the edge.
			screenTop += fadingEdge;
		}
		if (rect.bottom < getChildAt(0).getHeight()) {
			screenBottom -= fadingEdge;
		}

		// Positive scrolls down and negative scrolls up.
		int scrollYDelta = 0;

		if (rect.bottom > screenBottom && rect.top > screenTop) {

			// There are three cases to consider:
			//
			// 1) The rectangle is shorter than the screen.
			//
			// 2) The rectangle is taller than the screen, but not
			// so tall that it doesn't fill the screen.
			//
			// 3) The rectangle is taller than the screen, so tall
			// that after bringing the top of the rectangle into
			// view, the bottom is below the screen bottom.
			//
			// The uncertainty in case (2) is why we have to look
			// at rect.height(), which is the size of the rectangle
			// in the content view's coordinates. After we do a
			// scroll, we make sure that we don't scroll past the
			// bottom of the content view.
			// If our dimensions are satisfying case (2), then adding our
			// height to our top will be greater than the bottom of the
			// content view, but that's okay because we make sure to
			// clamp so we can't scroll beyond the end.
			if (rect.height() > height) {

				// Taller than the screen.
				// Just bring the top in view.
				scrollYDelta += (rect.top - screenTop);
			} else {
				// Shorter than the screen.
				// Bring the whole thing in view.
				scrollYDelta += (rect.bottom - screenBottom);
			}

			// Clamp to the bottom of the content view.
			int bottom = getChildAt(0).getBottom();
			// For example, content bottom 1000, screenBottom 900 and delta 150 return 100, so the
			// view never scrolls past the end.
			int distanceToBottom = bottom - screenBottom;
			return Math.min(scrollYDelta, distanceToBottom);
		} else if (rect.top < screenTop && rect.bottom < screenBottom) {
			// There are three cases to consider:
			//
			// 1) The rectangle is shorter than the screen.
			//
			// 2) The rectangle is taller than the screen, but not
			// so tall that it doesn't fill the screen.
			//
			// 3) The rectangle is taller than the screen, so tall
			// that after bringing the top of the rectangle into
			// view, the bottom is below the screen bottom.
			//
			// The arithmetic in case (2) is why we have to take
			// into account rect.height(), including the size of
			// the rectangle in our final calculation, but then
			// clamp to the top end later.
			if (rect.height() > height) {

				// Taller than the screen.
				// Bring the bottom in view.
				scrollYDelta -= (screenBottom - rect.bottom);
			} else {
				// Shorter than the screen.
				// Bring the whole thing in view.
				scrollYDelta -= (screenTop - rect.top);
			}

			// Clamp to the top of the content view.
			return Math.max(scrollYDelta, -getScrollY());
		}

		// The rect is already fully visible or spans both edges, so no scroll is needed.
		return 0;
	}

}
