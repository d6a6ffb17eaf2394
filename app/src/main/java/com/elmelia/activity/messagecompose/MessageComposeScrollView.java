/*
 * ScrollView that reports each layout pass to one OnLayoutListener once its own layout has
 * finished.
 */
package com.elmelia.activity.messagecompose;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.elmelia.OnLayoutListener;

public class MessageComposeScrollView extends ScrollView {

	public MessageComposeScrollView(Context context) {
		super(context);
	}

	public MessageComposeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MessageComposeScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	private OnLayoutListener layoutListener;

	public void setOnLayoutListener(OnLayoutListener layoutListener) {
		this.layoutListener = layoutListener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The listener is called without a null check, so setOnLayoutListener must be called
		// before the first layout, or this throws a NullPointerException.
		layoutListener.onLayout(changed, l, t, r, b);
	}

}
