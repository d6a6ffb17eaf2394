package com.elmelia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elmelia.Strings;

/**
 * Shares the app: offers the link to its store page through the apps that can send text, then
 * closes.
 */
public class ShareElmeLiaActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
		startActivity(Intent.createChooser(send, Strings.shareVia()));
		finish();
	}
}
