package com.jalnetor.commons;

import android.app.Activity;
import android.os.Bundle;

/**
 * Keeps an activity's start arguments (its intent's extras) across a re-creation: save puts them
 * in the saved instance state, restore reads them back and apply hands them to the new intent.
 */
public class InstanceStateKeeper {
	private static final String extrasKey = "InstanceStateKeeper.extras";

	private final Activity activity;
	private Bundle restored;

	public InstanceStateKeeper(Activity activity) {
		this.activity = activity;
	}

	public void restore(Bundle savedInstanceState) {
		restored = savedInstanceState == null ? null : savedInstanceState.getBundle(extrasKey);
	}

	public void apply() {
		if (restored != null) {
			activity.getIntent().replaceExtras(restored);
		}
	}

	public void save(Bundle outState) {
		Bundle extras = activity.getIntent().getExtras();
		if (extras != null) {
			outState.putBundle(extrasKey, extras);
		}
	}
}
