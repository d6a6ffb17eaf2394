/*
 * Shows a settings screen whose preferences are all inflated from the fbrowse_preferences XML
 * resource when the activity is created.
 */
package com.jalnetor.filebrowser.preference;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.jalnetor.R;

public class FileBrowserPreferenceActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.fbrowse_preferences);
	}

}
