package com.jalnetor.commons.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the package's page in Google Play.
 */
class GooglePlayClickListener implements DialogInterface.OnClickListener {
	private final String packageName;
	private final Context context;

	GooglePlayClickListener(String packageName, Context context) {
		this.packageName = packageName;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		context.startActivity(intent);
	}
}
