package com.jalnetor.logging;

import android.app.Activity;
import android.view.View;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.RulesLoggingBanner;
import com.elmelia.Strings;

/**
 * Bar added to a LinearLayout while protocol logging is on, with a button that turns it off.
 */
public class LogBar {
	private View view;

	public LogBar(Activity activity, int viewId) {
		view = RulesLoggingBanner.addBanner(activity, viewId, Strings.get("Logging is turned on."), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				disableLogging();
			}
		});
		refreshVisibility();
	}

	private void refreshVisibility() {
		if (Track.isEnabled("Protocol")) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Protocol and StackTrace are the logging categories the settings turn on.
	 */
	private void disableLogging() {
		Track.disableFileTrack("Protocol");
		Track.disableFileTrack("StackTrace");
		refreshVisibility();
	}
}
