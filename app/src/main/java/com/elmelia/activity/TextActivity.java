/*
 * Shows a given string in a padded, selectable text view inside a scroll view. show() stores the
 * text under the extra key, and onCreate reads it back, building the view tree in code instead of
 * from a layout.
 */
package com.elmelia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnetor.commons.utils.DimensionUtils;

/**
 * Shows a plain text (a report or a statistics dump) in a scrollable, selectable view.
 */
public class TextActivity extends Activity {
	private static final String EXTRA_TEXT = "Text";

	public static void show(Context context, String text) {
		Intent intent = new Intent(context, TextActivity.class);
		intent.putExtra(EXTRA_TEXT, text);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView textView = new TextView(this);
		// If the extra is absent, getStringExtra returns null and the view shows no text.
		textView.setText(getIntent().getStringExtra(EXTRA_TEXT));
		textView.setTextIsSelectable(true);
		// The same 8 dip padding on all four sides, converted to pixels.
		int padding = DimensionUtils.dipToPx(8);
		textView.setPadding(padding, padding, padding, padding);

		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(textView);
		setContentView(scrollView);
	}
}
