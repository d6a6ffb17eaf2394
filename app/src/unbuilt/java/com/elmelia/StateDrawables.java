/*
 * Builds a StateListDrawable that shows one drawable when enabled and pressed or focused, and
 * another when merely enabled.
 */
package com.elmelia;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class StateDrawables {
	public static final int[] enabledState = new int[] { android.R.attr.state_enabled };
	public static final int[] pressedState = new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed };
	public static final int[] focusedState = new int[] { android.R.attr.state_enabled, android.R.attr.state_focused };

	public static Drawable createStateDrawable(Context context, int unpressedDrawable, int pressedDrawable) {
		StateListDrawable stateDrawable = new StateListDrawable();
		Drawable defaultDrawable = context.getResources().getDrawable(unpressedDrawable);
		Drawable selectedDrawable = context.getResources().getDrawable(pressedDrawable);
		// StateListDrawable uses the first listed state set that the view's state contains. The
		// pressed and focused sets must therefore come before the plain enabled set, which would
		// otherwise match first. A disabled view matches none of them.
		stateDrawable.addState(focusedState, selectedDrawable);
		stateDrawable.addState(pressedState, selectedDrawable);
		stateDrawable.addState(enabledState, defaultDrawable);
		return stateDrawable;
	}
}
