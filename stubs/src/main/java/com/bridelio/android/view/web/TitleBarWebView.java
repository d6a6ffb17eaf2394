/*
 * Stand-in for the outside TitleBarWebView library (com.bridelio.android.view.web), which no
 * registry serves: a WebView that shows a view (the message headers) above its page and scrolls it
 * away with the page. getInstance gives this class itself; the JBTitleBarWebView subclass, which
 * needs the hidden WebViewClassic API, is not built.
 */
package com.bridelio.android.view.web;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

public class TitleBarWebView extends WebView {
	protected View mTitleBar;

	public TitleBarWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TitleBarWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TitleBarWebView(Context context) {
		super(context);
	}

	public static TitleBarWebView getInstance(Context context) {
		return new TitleBarWebView(context);
	}

	/** Puts the view above the page; null takes the title bar away. */
	public void setEmbeddedTitleBarCompat(View titleBar) {
		if (mTitleBar == titleBar)
			return;
		if (mTitleBar != null)
			removeView(mTitleBar);
		mTitleBar = titleBar;
		if (titleBar != null)
			addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, 0));
	}

	protected int getTitleHeight() {
		return mTitleBar != null ? mTitleBar.getHeight() : 0;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mTitleBar != null) {
			// the title bar stays at the left edge and scrolls away vertically with the page
			mTitleBar.offsetLeftAndRight(l - mTitleBar.getLeft());
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (child == mTitleBar) {
			mTitleBar.offsetLeftAndRight(getScrollX() - mTitleBar.getLeft());
			mTitleBar.offsetTopAndBottom(-mTitleBar.getTop());
		}
		return super.drawChild(canvas, child, drawingTime);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// the page is drawn below the title bar
		canvas.save();
		canvas.translate(0, getTitleHeight());
		super.onDraw(canvas);
		canvas.restore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int titleHeight = getTitleHeight();
		if (mTitleBar != null && ev.getY() + getScrollY() < titleHeight) {
			// a touch on the title bar goes to it
			MotionEvent e = MotionEvent.obtain(ev);
			e.offsetLocation(-mTitleBar.getLeft(), getScrollY());
			boolean handled = mTitleBar.dispatchTouchEvent(e);
			e.recycle();
			return handled;
		}
		MotionEvent e = MotionEvent.obtain(ev);
		e.offsetLocation(0, -titleHeight);
		boolean handled = super.dispatchTouchEvent(e);
		e.recycle();
		return handled;
	}
}
