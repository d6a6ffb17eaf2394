package com.elmelia.activity.account;

import android.app.Activity;
import android.content.Intent;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.models.AccountManager2;
import com.elmelia.standins.SignInStandInActivity;
import com.jalnetor.commons.di.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J5: the OAuth screen (no first-commit screen opens it; it is started with a provider id as the
 * OAuth providers would be) hands the address and provider to the sign-in flow; the sign-in
 * stand-in refuses, the screen stays and no account is added.
 */
@RunWith(AppTestRunner.class)
public class OAuthSignInTest {

	@Test
	public void signInIsRefusedAndNoAccountIsAdded() {
		Intent ask = new Intent().putExtra("OAuthProviderId", 3);
		ActivityController<AccountSetupActivity_OAuthAskEmail> controller =
				Robolectric.buildActivity(AccountSetupActivity_OAuthAskEmail.class, ask).setup();
		AccountSetupActivity_OAuthAskEmail screen = controller.get();
		// An address without '@' is refused on the screen, the field focused.
		AccountSteps.type(screen, R.id.account_email, "olga");
		screen.findViewById(R.id.auto_button).performClick();
		assertTrue(screen.findViewById(R.id.account_email).hasFocus());
		assertNull(shadowOf(screen).getNextStartedActivity());

		AccountSteps.type(screen, R.id.account_email, "olga@yahoo.com");
		screen.findViewById(R.id.auto_button).performClick();

		Intent signIn = shadowOf(screen).getNextStartedActivity();
		assertEquals(SignInStandInActivity.class.getName(), signIn.getComponent().getClassName());
		assertEquals(3, signIn.getIntExtra("OAuthProviderId", -1));
		assertEquals("olga@yahoo.com", signIn.getStringExtra("YahooEmail"));
		Activity page = Robolectric.buildActivity(SignInStandInActivity.class, signIn).setup().get();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
		shadowOf(screen).receiveResult(signIn, Activity.RESULT_CANCELED, null);

		assertFalse(screen.isFinishing());
		assertEquals(0, ServiceLocator.get(AccountManager2.class).count());
	}
}
