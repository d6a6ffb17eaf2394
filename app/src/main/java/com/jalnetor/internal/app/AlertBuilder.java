/*
 * Wraps an AlertDialog.Builder whose content is a ListView, and sends row clicks to the listener
 * given at construction. The setters pass straight to the builder, so they must run before the
 * first show, which creates the dialog once and reuses it afterwards. setAdapter fills the list
 * and wires ItemClickListener, which reads clickListener and dialog from this object.
 */
package com.jalnetor.internal.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalnetor.commons.utils.ContextUtils;

public class AlertBuilder {

	/**
	 * Package-private so ItemClickListener can call it with the dialog and the clicked position.
	 */
	DialogInterface.OnClickListener clickListener;
	private ListView listView;
	private AlertDialog.Builder builder;
	/**
	 * Stays null until show is first called, so a row click before that passes null as the dialog.
	 */
	AlertDialog dialog;
	Adapter adapter;

	public AlertBuilder(Context context, DialogInterface.OnClickListener listener) {
		clickListener = listener;
		buildLayout(context);
	}

	public void setTitle(CharSequence title) {
		builder.setTitle(title);
	}

	public void setPositiveButton(DialogInterface.OnClickListener listener) {
		builder.setPositiveButton("OK", listener);
	}

	public void setNegativeButton(DialogInterface.OnClickListener listener) {
		builder.setNegativeButton("Cancel", listener);
	}
	
	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		builder.setOnCancelListener(listener);
	}

	/**
	 * Uses a themed context and a cancelable builder. It places a ListView 400 pixels tall inside
	 * a 50 by 400 LinearLayout with 1-pixel padding and sets that wrapper as the dialog view.
	 */
	private void buildLayout(Context context) {
		Context context2 = ContextUtils.getThemedContext(context);
		builder = new AlertDialog.Builder(context2);
		builder.setCancelable(true);
		// Installs a default Cancel button with no listener; setNegativeButton later replaces it.
		builder.setNegativeButton("Cancel", null);
		listView = new ListView(context2);
		LinearLayout.LayoutParams layoutParams0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				400);
		listView.setLayoutParams(layoutParams0);
		LinearLayout wrapper = new LinearLayout(context2);
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(50, 400);
		wrapper.setLayoutParams(layoutParams1);
		wrapper.setPadding(1, 1, 1, 1);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		wrapper.addView(listView, layoutParams2);
		listView.setBackgroundColor(0xfff0f0f0);
		builder.setView(wrapper);
	}

	public void show() {
		if (dialog == null) {
			// The builder is turned into a dialog only once, so setter calls made after the first
			// show do not reach the dialog.
			dialog = builder.create();
		}
		dialog.show();
	}

	/**
	 * The ListView uses this adapter directly, and each row click is forwarded with its position
	 * to clickListener.
	 */
	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener(this));
	}
}
