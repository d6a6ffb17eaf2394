/*
 * MessageStylePicker subclass that, whenever its settings change, applies the activity's current
 * style field back to that activity.
 */
package com.elmelia.preferences;

import com.elmelia.MessageStylePicker;

class StyleSettingsTask extends MessageStylePicker {
	private final StyleSettingsActivity activity;

	StyleSettingsTask( StyleSettingsActivity a ) {
		super();
		activity = a;
	}

	@Override
	protected void onSettingsChanged() {
		activity.applyStyle( activity.style );
	}
}
