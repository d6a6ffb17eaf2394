package com.elmelia.preferences;

import android.os.Bundle;
import android.widget.ListView;

import com.jalnetor.activity.MyActivity;
import com.elmelia.R;
import com.elmelia.ThemeManager;

/**
 * A settings screen whose rows the PreferenceScreenBase of createFragment builds on the list of
 * md_list_screen. Back first leaves a sub-screen that a row opened.
 */
public abstract class MdPreferencesBaseActivity extends MyActivity {
	private PreferenceScreenBase fragment;

	protected abstract PreferenceScreenBase createFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The app's theme holds the icons that the rows read.
		ThemeManager.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.md_list_screen);
		fragment = createFragment();
		fragment.initialize(this, savedInstanceState, (ListView) findViewById(R.id.list));
	}

	@Override
	public void onBackPressed() {
		if (!fragment.onBackPressed(null)) {
			super.onBackPressed();
		}
	}
}
