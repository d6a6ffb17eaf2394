/*
 * Changes an activity or dialog window through its LayoutParams: size as a fraction of the
 * display, the watch-outside-touch flag, and the dim level. Each method reads getAttributes,
 * changes it, and passes it back to setAttributes, the call that applies the change.
 */
package com.jalnetor.commons.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

public class WindowUtils {

	public static void setWindowSize(Activity activity, float widthFraction, float heightFraction) {
		WindowManager m = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();
		
		Window w = activity.getWindow();
		
		LayoutParams params = w.getAttributes();
		// Example: a display 1080 pixels wide with 0.9 gives 972; the cast drops any fraction.
		params.width = (int)(d.getWidth() * widthFraction);
		params.height = (int)(d.getHeight()* heightFraction);
		params.gravity = Gravity.CENTER;
		params.flags |= LayoutParams.FLAG_DIM_BEHIND;
		// The window is centered and the content behind it dimmed to 0.7.
		params.dimAmount = 0.7f;
		w.setAttributes(params);
	}

	public static void setFlagEnabled(Activity activity, boolean enabled) {
		Window w = activity.getWindow();
		LayoutParams params = w.getAttributes();
		if (enabled) {
			params.flags |=  LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		}
		else {
			// Only that flag is cleared; the other flags stay as they were.
			params.flags = CommonHelpers.clearBits(params.flags, LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		}
		w.setAttributes(params);
	}

	public static void setDialogDimAmount(Dialog dialog, float dimAmount) {
		setDimAmount(dialog.getWindow(), dimAmount);
	}

	public static void setDimAmount(Window w, float dimAmount) {
		LayoutParams params = w.getAttributes();
		params.dimAmount = dimAmount;
		w.setAttributes(params);
	}

}
