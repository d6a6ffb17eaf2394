package com.elmelia.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.commons.utils.DimensionUtils;
import com.jalnetor.reflect.LayoutBuilder;

/**
 * Builds the buttons of a row's swipe tray and the two-state icons of its action slots.
 */
public class ActionButtons {
	private static final int BUTTON_WIDTH = DimensionUtils.dipToPx(64);

	/**
	 * The first drawable shows while the view is selected, the second otherwise.
	 */
	public static Drawable stateDrawable(Context context, Drawable selected, Drawable normal) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_selected }, selected);
		drawable.addState(new int[] {}, normal);
		return drawable;
	}

	/**
	 * Adds an icon over its label to the tray; the tag tells the click listener which action it is.
	 */
	public void addButton(LayoutBuilder tray, int height, Drawable icon, String label, int textColor, Object tag,
			View.OnClickListener onClick) {
		Context context = tray.getContext();

		LinearLayout button = new LinearLayout(context);
		button.setOrientation(LinearLayout.VERTICAL);
		button.setGravity(Gravity.CENTER);
		button.setTag(tag);
		button.setOnClickListener(onClick);

		ImageView image = new ImageView(context);
		image.setImageDrawable(icon);
		button.addView(image);

		TextView text = new TextView(context);
		text.setText(label);
		text.setTextColor(textColor);
		text.setGravity(Gravity.CENTER);
		button.addView(text);

		tray.getViewGroup().addView(button, new LinearLayout.LayoutParams(BUTTON_WIDTH, height));
	}
}
