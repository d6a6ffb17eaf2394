/*
 * Switches a text view between clickable links and text selection, and calls a WebView
 * shift-emulation method found by reflection; each toggle shows a toast naming the new mode.
 */
package com.elmelia;

import android.text.method.ArrowKeyMovementMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.webkit.WebView;
import android.widget.TextView;

import java.lang.reflect.Method;

public class TextViewHelper {

	public static void emulateShift(WebView body) {
		try {
			// Looked up by name at runtime, so a missing method becomes NoSuchMethodException,
			// wrapped in a RuntimeException.
			Method method = WebView.class.getMethod("emulateShiftHeld");
			method.invoke(body);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// Call this to toggle the cursor mode if links are not clickable.
	public static void toggleCursorMode(TextView view) {
		MovementMethod method = view.getMovementMethod();
		if (method == null) {
			throw new RuntimeException("Movement method is 'null'.");
		}
		// Exact class match: a subclass of ArrowKeyMovementMethod takes the else branch and is
		// replaced.
		if (method.getClass() == ArrowKeyMovementMethod.class) {
			// Set links clickable
			enableLinks(view);
			view.setCursorVisible(false);
			ErrorMessages.showShortToast(Strings.linksEnabledMessage());
		} else {
			// Disable link clicking, enable text selection
			view.setMovementMethod(ArrowKeyMovementMethod.getInstance());
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			view.setClickable(true);
			view.moveCursorToVisibleOffset();
			view.setCursorVisible(true);
			view.requestFocus();
			ErrorMessages.showShortToast(Strings.selectionEnabledMessage());
		}
	}

	public static void enableLinks(TextView view) {
		view.setMovementMethod(LinkMovementMethod.getInstance());
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
	}

}
