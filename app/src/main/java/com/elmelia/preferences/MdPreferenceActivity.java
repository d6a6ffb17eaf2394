/*
 * Base for preference screens that applies the locale from MailUtils.currentLocale() to the
 * activity after the parent's onCreate.
 */
package com.elmelia.preferences;

import android.os.Bundle;

import com.jalnetor.activity.MyPreferenceActivity;
import com.elmelia.parsing.MailUtils;

public class MdPreferenceActivity extends MyPreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MailUtils.setLocale(this, MailUtils.currentLocale());
	}
}
