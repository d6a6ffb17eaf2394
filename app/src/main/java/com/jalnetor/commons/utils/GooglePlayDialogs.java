/*
 * Builds and shows an alert dialog whose body is the given text in a vertical layout with 16 dp
 * padding. The positive button hands the package name and context to GooglePlayClickListener. The
 * cancel button uses a listener that does nothing.
 */
package com.jalnetor.commons.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.layout.ViewBuilder;

public class GooglePlayDialogs {
	public static void showGooglePlayDialog(Context context, String packageName, String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LinearLayout root = new LinearLayout(context);
		ViewBuilder.of(root).setOrientation(LinearLayout.VERTICAL).setPadding(DimensionUtils.dipToPx(16));
		TextView message = new TextView(context);
		ViewBuilder.addTo(root, message).fillWidthWrapHeight().setText(text).getView();
		builder.setPositiveButton("Go to Google Play ", new GooglePlayClickListener(packageName, context));
		builder.setNegativeButton(android.R.string.cancel, new NoOpClickListener2());
		AlertDialog dialog = builder.create();
		// The view is set with zero spacing after create(), so the layout's own 16 dp padding is
		// the only inset around the text.
		dialog.setView(root, 0, 0, 0, 0);
		dialog.show();
	}
}
