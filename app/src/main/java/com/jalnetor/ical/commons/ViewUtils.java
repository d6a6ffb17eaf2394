/*
 * Static helpers that set a view's visibility from a flag or from whether there is text. Each
 * returns the same view so calls can be chained.
 */
package com.jalnetor.ical.commons;

import android.view.View;
import android.widget.TextView;

import com.jalnetor.pub.commons.utils.StringUtils;

public class ViewUtils {

	public static final View showOrHide(View view, boolean show) {
		return showOrSetVisibility(view, show, View.GONE);
	}

	public static final View showOrSetVisibility(View view, boolean show, int hideVisibility) {
		if (show)
			view.setVisibility(View.VISIBLE);
		else
			view.setVisibility(hideVisibility);
		return view;
	}

	public static final TextView setTextOrHide(TextView view, CharSequence text) {
		// Null or empty text hides the view as GONE; otherwise the text is set and the view is
		// made visible.
		if (StringUtils.isNullOrEmpty(text))
			view.setVisibility(View.GONE);
		else {
			view.setText(text);
			view.setVisibility(View.VISIBLE);
		}
		return view;
	}
}
