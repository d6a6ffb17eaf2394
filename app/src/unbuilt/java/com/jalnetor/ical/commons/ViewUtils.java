/*
 * Static helpers that set a view's visibility from a flag or from whether text is present,
 * returning the same view for chaining.
 */
package com.jalnetor.ical.commons;

import android.view.View;
import android.widget.TextView;

import com.jalnetor.commons.utils.StringUtils;

public class ViewUtils {
	public static final TextView setTextOrHide(TextView view, CharSequence text) {
		// Empty text hides the view but leaves its previous text in place.
		if (StringUtils.isEmpty(text)) {
			view.setVisibility(View.GONE);
		} else {
			view.setText(text);
			view.setVisibility(View.VISIBLE);
		}
		return view;
	}

	public static final View setVisibleOrGone(View view, boolean isVisible) {
		setVisibility(view, isVisible, View.GONE);
		return view;
	}

	/**
	 * visibilty is used only when isVisible is false, for example View.INVISIBLE to keep the
	 * layout space.
	 */
	public static final View setVisibility(View view, boolean isVisible, int visibilty) {
		if (isVisible) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(visibilty);
		}
		return view;
	}
}
