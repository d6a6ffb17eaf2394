// Stand-in for the app's OAuth sign-in flow (the providers' sign-in services and the sign-in
// library behind OAuthLoginActivityBase are not rebuilt). start opens the sign-in stand-in screen,
// which refuses every sign-in: the caller's onActivityResult gets RESULT_CANCELED for its request
// code. The id names the group of accounts signed in for (1 cloud drives, 2 mail accounts) and
// travels as the "OAuthFacadeId" extra beside the caller's extras.
package com.elmelia.oauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elmelia.standins.SignInStandInActivity;

public class OAuthFlow {
	private final int facadeId;

	private OAuthFlow(int facadeId) {
		this.facadeId = facadeId;
	}

	public static OAuthFlow forId(int facadeId) {
		return new OAuthFlow(facadeId);
	}

	public static OAuthFlow forProvider(int facadeId) {
		return new OAuthFlow(facadeId);
	}

	public static OAuthFlow forType(int facadeId) {
		return new OAuthFlow(facadeId);
	}

	public static OAuthFlow create(int facadeId) {
		return new OAuthFlow(facadeId);
	}

	public void start(Activity activity, Bundle extras, int requestCode) {
		Intent intent = new Intent(activity, SignInStandInActivity.class);
		intent.putExtras(extras);
		intent.putExtra("OAuthFacadeId", facadeId);
		activity.startActivityForResult(intent, requestCode);
	}

	public void startForResult(Activity activity, Bundle extras, int requestCode) {
		start(activity, extras, requestCode);
	}
}
