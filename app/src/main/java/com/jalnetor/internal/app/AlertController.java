package com.jalnetor.internal.app;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListAdapter;

/**
 * Holds what AlertActivity's list dialog is built from.
 */
public class AlertController {

	/**
	 * The dialog's context and title, the adapter of its list, and the listener that gets the
	 * picked row's position.
	 */
	public static class Params {
		public final Context context;
		public CharSequence title;
		public DialogInterface.OnClickListener listener;
		public ListAdapter adapter;

		public Params( Context context ) {
			this.context = context;
		}
	}
}
