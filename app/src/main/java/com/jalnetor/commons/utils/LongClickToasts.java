/*
 * Attaches long-click listeners that show a short toast with either a string resource or given
 * text, using the long-clicked view's context.
 */
package com.jalnetor.commons.utils;

import android.content.Context;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.widget.Toast;

public class LongClickToasts {
	public static void setLongClickToast(View view, final int resource) {
		OnLongClickListener listener = new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showToast(v.getContext(), resource);
				// Returning true marks the long click as handled.
				return true;
			}
		};
		view.setOnLongClickListener(listener);
	}

	public static void setLongClickText(View view, final CharSequence text) {
		// Null or empty text installs nothing and leaves any listener already on the view in
		// place.
		if (text == null || text.length() == 0) {
			return;
		}

		OnLongClickListener listener = new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showText(v.getContext(), text);
				return true;
			}
		};
		view.setOnLongClickListener(listener);
	}

	private static void showToast(Context context, int resource) {
		int duration = Toast.LENGTH_SHORT;
		Toast toast = Toast.makeText(context, resource, duration);
		toast.show();
	}

	private static void showText(Context context, CharSequence text) {
		int duration = Toast.LENGTH_SHORT;
		Toast toast = Toast.makeText(context, text, duration);
		toast.show();
	}
}
