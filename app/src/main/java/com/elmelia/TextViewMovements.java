/*
 * Switches a text view between link-following movement and text-selection movement, and triggers
 * shift-held selection on a web view through reflection. The current mode is read from the exact
 * class of the movement method. Each switch shows a toast naming the new state.
 */
package com.elmelia;

import android.text.method.ArrowKeyMovementMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.webkit.WebView;
import android.widget.TextView;

import java.lang.reflect.Method;

public class TextViewMovements {

	public static void toggleArrowKeys(TextView textView) {
		MovementMethod movementMethod = textView.getMovementMethod();
		// The mode is derived from the method's class, so a null method cannot be classified and
		// is reported as an error.
		if (movementMethod == null) {
			throw new RuntimeException("Movement method is 'null'.");
		}
		// Exact class comparison, so a subclass of ArrowKeyMovementMethod counts as not selectable
		// and gets switched to arrow keys.
		boolean textIsSelectable = movementMethod.getClass() == ArrowKeyMovementMethod.class;
		if (textIsSelectable) {
			setLinkMovement(textView);
			textView.setCursorVisible(false);

			Toaster.showToast(Strings.selectionModeOff());
		} else {
			textView.setMovementMethod(ArrowKeyMovementMethod.getInstance());
			textView.setFocusable(true);
			textView.setFocusableInTouchMode(true);
			textView.setClickable(true);
			textView.moveCursorToVisibleOffset();
			textView.setCursorVisible(true);
			textView.requestFocus();

			Toaster.showToast(Strings.selectionModeOn());
		}
	}

	public static void emulateShift(WebView webView) {
		try {
			// Looked up by name at run time; any lookup or invocation failure is rethrown as an
			// unchecked exception.
			Method method = WebView.class.getMethod("emulateShiftHeld");
			method.invoke(webView);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void setLinkMovement(TextView textView) {
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setFocusable(true);
		textView.setFocusableInTouchMode(true);
	}
}
