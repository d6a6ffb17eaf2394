package com.elmelia.theming;

import android.content.Context;
import android.content.res.Resources;

/**
 * An activity's own theme over its resources: a new theme from the given resources, with the
 * accent colour's style (named after the colour, e.g. "Blue") applied when the resources hold one.
 */
public class ThemedResources {
	private final Resources resources;
	private final Resources.Theme theme;

	public ThemedResources(Context context, Resources resources, boolean dark, String colorName) {
		this.resources = resources;
		this.theme = resources.newTheme();
		int accentStyle = resources.getIdentifier(colorName, "style", context.getPackageName());
		if (accentStyle != 0) {
			theme.applyStyle(accentStyle, true);
		}
	}

	public Resources.Theme theme() {
		return theme;
	}

	public Resources resources() {
		return resources;
	}
}
