/*
 * Activity that creates an AlertHelper in onCreate. showAlert then displays an AlertBuilder list
 * dialog using the helper's context, listener and title, wiring a NegativeClickListener and a
 * CancelListener that finishes this activity.
 */
package com.jalnetor.internal.app;

import android.app.Activity;
import android.os.Bundle;

public class AlertActivity extends Activity {

	protected AlertHelper alertHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alertHelper = new AlertHelper(this);
	}

	protected void showAlert() {
		AlertBuilder builder = new AlertBuilder(alertHelper.context, alertHelper.listener);
		builder.setTitle(alertHelper.title);
		builder.setNegativeButton(new NegativeClickListener(this));
		builder.setOnCancelListener(new CancelListener(this));
		builder.show();
	}
}
