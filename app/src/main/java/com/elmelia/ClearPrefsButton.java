/*
 * Adds a Clear Preferences button to a screen when the AdsClearPreferencesButton tracking switch
 * is on; pressing it clears two ad preference entries through reflection and asks for a restart.
 */
package com.elmelia;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalnetor.ads.AdsConstants;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.ReflectionUtils;
import com.jalnetor.reflect.LayoutBuilder;

public class ClearPrefsButton {

	public ClearPrefsButton(Activity activity, int id) {
		if (isButtonEnabled()) {
			addButton(activity, id);
		}
	}

	private void addButton(Activity activity, int id) {
		// The view found by id must be a LinearLayout, otherwise the cast throws
		// ClassCastException; the button sits in a new RelativeLayout appended to it.
		LinearLayout layout = (LinearLayout) activity.findViewById(id);

		RelativeLayout container = new RelativeLayout(activity);

		LayoutBuilder.addChild(LayoutBuilder.addToGroup(layout, container).backgroundColor(-3220247), new Button(activity)).text(Strings.localize("Clear Preferences")).singleRule(RelativeLayout.ALIGN_PARENT_LEFT).onClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearAdWhirlPrefs();
			}
		});
	}

	private boolean isButtonEnabled() {
		return Track.isEnabled("AdsClearPreferencesButton");
	}

	protected void clearAdWhirlPrefs() {
		try {
			// Loaded by name at runtime, so a missing class surfaces as ClassNotFoundException,
			// wrapped below.
			Class prefs = Class.forName("com.adwhirl.AdWhirlPrefs");
			ReflectionUtils.invokePublicMethod((Object) prefs, "clear", new Object[] { String.class, AdsConstants.adWhirl.SdkKey });
			ReflectionUtils.invokePublicMethod((Object) prefs, "clear", new Object[] { String.class, AdsConstants.adWhirlSettings.SdkKey });
			ErrorMessages.showShortToast("Cleared. Restart MD to finish.");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
