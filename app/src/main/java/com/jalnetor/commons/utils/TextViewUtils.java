package com.jalnetor.commons.utils;

import android.widget.TextView;

/**
 * Reads what a text field holds.
 */
public class TextViewUtils {
	public static String getText(TextView view) {
		return view.getText().toString();
	}
}
