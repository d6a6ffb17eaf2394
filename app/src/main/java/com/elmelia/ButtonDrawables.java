/*
 * Builds state-dependent button backgrounds from two drawable resources. The highlighted image
 * shows while the button is enabled and focused or pressed, and the normal image shows otherwise
 * while enabled.
 */
package com.elmelia;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class ButtonDrawables {
	public static final int[] enabledState = new int[] { android.R.attr.state_enabled, };
	public static final int[] pressedState = new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed, };
	public static final int[] focusedState = new int[] { android.R.attr.state_enabled, android.R.attr.state_focused, };

	public static Drawable createButtonDrawable(Context context, int normalId, int highlightedId) {
		StateListDrawable drawable = new StateListDrawable();

		Drawable normal = context.getResources().getDrawable(normalId);
		Drawable highlighted = context.getResources().getDrawable(highlightedId);

		// StateListDrawable uses the first entry whose states all match, and an enabled pressed
		// button also matches enabledState. The focused and pressed entries must therefore be
		// added before it.
		drawable.addState(focusedState, highlighted);
		drawable.addState(pressedState, highlighted);
		drawable.addState(enabledState, normal);
		return drawable;
	}
}
