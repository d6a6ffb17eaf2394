/*
 * Base preference screen that, after the parent's setup, applies the locale from
 * CommonHelper.getPreferredLocale to the activity.
 */
package com.elmelia.preferences;

import android.os.Bundle;

import com.jalnetor.activity.MyPreferenceActivity;
import com.elmelia.codecs.CommonHelper;

public class MdPreferenceActivity extends MyPreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CommonHelper.setLocale(this, CommonHelper.getPreferredLocale());
	}

}
