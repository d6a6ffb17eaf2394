/*
 * Base activity that shows a list dialog built from params, and finishes itself when that dialog
 * is cancelled or its Cancel button is pressed.
 */
package com.jalnetor.internal.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

public class AlertActivity extends Activity {

	protected AlertController.Params params;

	/**
	 * Runs only after onCreate has created params, and after a caller has filled in its listener
	 * and adapter.
	 */
	protected void showAlert() {
		ListAlertDialog dialog = new ListAlertDialog( params.context, params.listener );

		dialog.setAdapter( params.adapter );

		dialog.setNegativeListener( new DialogInterface.OnClickListener() {
			@Override
			public void onClick( DialogInterface aDialog, int which ) {
				AlertActivity.this.finish();
			}
		} );

		dialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel( DialogInterface aDialog ) {
				AlertActivity.this.finish();
			}
		} );

		dialog.show();
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		params = new AlertController.Params( this );
	}

}
