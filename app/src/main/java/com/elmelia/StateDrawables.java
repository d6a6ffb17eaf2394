/*
 * Builds a StateListDrawable from two drawable resources: a normal image and a pressed image,
 * chosen by the view's state.
 */
package com.elmelia;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class StateDrawables
{
	public static final int[] ENABLED_STATE_SET = new int[] { android.R.attr.state_enabled };
	public static final int[] PRESSED_STATE_SET = new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed };
	public static final int[] FOCUSED_STATE_SET = new int[] { android.R.attr.state_enabled, android.R.attr.state_focused };

	public static Drawable createStateDrawable( Context context, int normal, int pressed )
	{
		StateListDrawable drawable = new StateListDrawable();
		Drawable normalDrawable = context.getResources().getDrawable( normal );
		Drawable pressedDrawable = context.getResources().getDrawable( pressed );
		// StateListDrawable uses the first state set that matches, so the focused and pressed sets
		// come before the bare enabled one. Reversed, an enabled view that is pressed would match
		// the enabled entry first and show the normal image. Focus shows the pressed image too.
		drawable.addState( FOCUSED_STATE_SET, pressedDrawable );
		drawable.addState( PRESSED_STATE_SET, pressedDrawable );
		drawable.addState( ENABLED_STATE_SET, normalDrawable );
		return drawable;
	}
}
