package com.jalnetor.commons.utils;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * A toggle drawn at the end of a text field (such as show/hide password): a tap that ends on the
 * drawable runs the toggle instead of moving the cursor.
 */
public class ToggleDrawables {

	public static void bind(final EditText view, Drawable drawable, final Runnable onToggle) {
		view.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Drawable end = view.getCompoundDrawables()[2];
				if (end == null) {
					return false;
				}
				boolean onDrawable = event.getX() >= view.getWidth() - view.getPaddingRight() - end.getBounds().width();
				if (!onDrawable) {
					return false;
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					onToggle.run();
				}
				return true;
			}
		});
	}
}
