// Stand-in for the OAuth providers' sign-in page (sign-in is not rebuilt): it refuses every
// sign-in at once, telling the user so, and finishes with RESULT_CANCELED, so no account is added
// or changed. OAuthFlow opens it.
package com.elmelia.standins;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class SignInStandInActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toast.makeText(this, "Sign-in with this provider is not available.", Toast.LENGTH_LONG).show();
		setResult(Activity.RESULT_CANCELED);
		finish();
	}
}
