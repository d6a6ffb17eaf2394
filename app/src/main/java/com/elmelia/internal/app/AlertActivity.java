/*
 * Activity base that creates an AlertState in onCreate and, when showAlert is called, builds and
 * shows a dialog from that state's theme, context and adapter, with positive and negative
 * listeners built on this activity.
 */
package com.elmelia.internal.app;

import android.app.Activity;
import android.os.Bundle;

public class AlertActivity extends Activity {

	protected AlertState alertState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		alertState = new AlertState( this );
	}

	/**
	 * Depends on onCreate having run, since alertState is null until then.
	 */
	protected void showAlert() {
		AlertBuilder builder = new AlertBuilder( alertState.theme, alertState.context );

		builder.setAdapter( alertState.adapter );

		builder.setPositiveButton( new PositiveClickListener( this ) );
		builder.setNegativeButton( new NegativeClickListener( this ) );

		builder.show();
	}
}
