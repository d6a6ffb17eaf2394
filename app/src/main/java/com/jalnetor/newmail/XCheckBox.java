/*
 * Gives a CheckBox one of two scaled check drawables as its button, chosen from the theme at
 * construction and switchable later through setLightTheme.
 */
package com.jalnetor.newmail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.jalnetor.commons.utils.TextSizes;
import com.elmelia.DrawableIds;
import com.elmelia.ThemeManager;

public class XCheckBox extends CheckBox {

	public XCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		applyTheme();
	}

	public XCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);

		applyTheme();
	}

	public XCheckBox(Context context) {
		super(context);

		applyTheme();
	}

	private void applyTheme() {
		// The dark-theme flag is passed on as lightTheme, so a dark theme gets
		// scaled_checkbox_light.
		boolean lightTheme = ThemeManager.isDarkTheme();

		applyButtonDrawable(lightTheme);
	}

	public void setLightTheme(boolean lightTheme) {
		applyButtonDrawable(lightTheme);
	}

	private void applyButtonDrawable(boolean lightTheme) {
		Drawable checkBox;
		if (lightTheme) {
			checkBox = getContext().getResources()
					.getDrawable(DrawableIds.scaled_checkbox_light);
		} else {
			checkBox = getContext().getResources().getDrawable(DrawableIds.scaled_checkbox_dark);
		}
		// Each call loads a new drawable at level 1 and replaces the button with it.
		checkBox.setLevel(1);
		setButtonDrawable(checkBox);
	}

	@Override
	public int getBaseline() {
		// The baseline is fixed at 17 dp whatever the text size.
		return TextSizes.dipToPx(17);
	}

}
