/*
 * Dialog with no window title that defaults to the Empty style; if an action bar still exists, it
 * shows the home and up affordance.
 */
package com.elmelia.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.elmelia.R;

public class NoTitleDialog
		extends ThemedDialog {

	public NoTitleDialog(Context context) {
		super(context, R.style.Empty);
	}

	public NoTitleDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate, because window features must be set before the delegate
		// installs the content.
		requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
		}
	}
}
