/*
 * Wraps an AlertDialog.Builder whose custom view is a ListView. The setters configure the builder
 * and the list, and show() builds the dialog once and then reuses it. Tapping a row dismisses the
 * dialog and reports the row position to the listener given at construction. Configure everything
 * before the first show(), because later builder changes don't reach the dialog already created.
 */
package com.jalnetor.internal.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalnetor.commons.utils.ContextThemes;

/**
 * Simple dialog with with <i>OK</i> and <i>Cancel</i> buttons and ListView.
 * 
 */
public class ListAlertDialog {

	Adapter adapter;

	private AlertDialog.Builder builder;
	private ListView listView;
	private AlertDialog dialog;
	private DialogInterface.OnClickListener listener;

	public ListAlertDialog( Context aContext, DialogInterface.OnClickListener aListener ) {
		listener = aListener;
		initViews( aContext );
	}

	private void initViews( Context aContext ) {
		Context context = ContextThemes.createDialogContext( aContext );

		builder = new AlertDialog.Builder( context );
		builder.setCancelable( true );
		// Placeholder Cancel button with no listener, so the dialog offers it even if
		// setNegativeListener is never called; that method swaps a listener in for the same
		// button.
		builder.setNegativeButton( "Cancel", null );

		listView = new ListView( context );
		// Sizes given as plain ints are pixels, so 400 is not scaled for screen density.
		listView.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, 400 ) );

		LinearLayout container = new LinearLayout( context );
		container.setLayoutParams( new LinearLayout.LayoutParams( 50, 400 ) );
		container.setPadding( 1, 1, 1, 1 );
		container.addView( listView, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT ) );

		listView.setBackgroundColor( 0xfff0f0f0 );

		builder.setView( container );
	}

	public void show() {
		if( dialog == null ) {
			dialog = builder.create();
		}

		dialog.show();
	}

	public void setOnCancelListener( DialogInterface.OnCancelListener listener ) {
		builder.setOnCancelListener( listener );
	}

	public void setPositiveListener( DialogInterface.OnClickListener listener ) {
		builder.setPositiveButton( "OK", listener );
	}

	public void setAdapter( ListAdapter adapter ) {
		this.adapter = adapter;
		listView.setAdapter( adapter );

		listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
				// Before the first show() the dialog field is still null, so dismiss is skipped
				// and the listener receives a null dialog.
				if( dialog != null ) {
					dialog.dismiss();
				}

				// which is the adapter position of the tapped row.
				listener.onClick( dialog, position );
			}
		} );
	}

	public void setTitle( CharSequence title ) {
		builder.setTitle( title );
	}

	public void setNegativeListener( DialogInterface.OnClickListener listener ) {
		builder.setNegativeButton( "Cancel", listener );
	}
}
