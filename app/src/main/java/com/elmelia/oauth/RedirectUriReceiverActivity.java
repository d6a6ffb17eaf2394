/*
 * Receives the OAuth redirect and passes it on. It wraps its own launching intent as the
 * "RedirectIntent" extra and starts OAuthLoginActivity with CLEAR_TOP and SINGLE_TOP, so an
 * instance already on top receives it through onNewIntent. Then it finishes itself.
 */
package com.elmelia.oauth;

import android.content.Intent;
import android.os.Bundle;

import com.jalnetor.commons.debug.DebugDumper;
import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.activity.MdActivity;

public class RedirectUriReceiverActivity extends MdActivity {

	private void log(String format, Object... args) {
		Track.me("OAuth", "[RedirectUriReceiverActivity] " + format, args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		log("onCreate()");
		super.onCreate(savedInstanceState);
		DebugDumper.logIntentWithLabel(getIntent(), "OAuth", "RedirectUriReceiverActivity");

		Bundle bundle = new Bundle();
		bundle.putParcelable("RedirectIntent", getIntent());
		Intent intent = new Intent(this, OAuthLoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtras(bundle);
		startActivity(intent);

		finish();
	}
}
