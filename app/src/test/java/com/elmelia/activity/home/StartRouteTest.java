/*
 * Walks a first run through Robolectric: a plain-text share is resolved by the package manager and
 * launched on the compose screen it maps to, which finishes during setup and hands over to the
 * start screen. The start screen, also finishing, sends on to the EULA; accepting it restarts the
 * start screen, which then routes to the no-accounts screen. Each hop is read from the next
 * started intent on the previous activity's shadow.
 */
package com.elmelia.activity.home;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.elmelia.AppTestRunner;
import com.elmelia.Screens;
import com.elmelia.ViewIds;
import com.elmelia.activity.EulaActivity;
import com.elmelia.activity.NoAccountsActivity;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.activity.messagecompose.MessageComposeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start's route on a fresh install - the EULA first, then, once it is accepted, the
 * no-accounts screen; another app's share (a SEND the manifest gives to compose) hands over to it.
 */
@RunWith(AppTestRunner.class)
public class StartRouteTest {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void freshInstallShowsEulaThenNoAccounts() {
		Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Lunch by the lake");
		// Only the first match is taken, so the check below fails if another activity ranks ahead
		// of compose for this share.
		ActivityInfo own = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(share, 0).get(0).activityInfo;
		assertEquals(MessageComposeActivity.class.getName(), own.name);
		// Setting the resolved class explicitly launches compose as the system would for this
		// share.
		MessageComposeActivity compose = Robolectric.buildActivity(MessageComposeActivity.class, share.setClassName(own.packageName, own.name)).setup().get();
		assertTrue(compose.isFinishing());
		StartActivity start = AccountSteps.follow(compose, StartActivity.class);
		assertTrue(start.isFinishing());
		Intent eulaIntent = shadowOf(start).getNextStartedActivity();
		assertEquals(EulaActivity.class.getName(), eulaIntent.getComponent().getClassName());

		EulaActivity eula = Robolectric.buildActivity(EulaActivity.class, eulaIntent).setup().get();
		// Drawn first so the accept button is laid out before the tap lands on it.
		Screens.draw(eula.getWindow().getDecorView());
		Screens.tap(eula.findViewById(ViewIds.accept));
		Intent restart = shadowOf(eula).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), restart.getComponent().getClassName());

		// With the EULA accepted and no account added, this second start skips the EULA.
		StartActivity again = Robolectric.buildActivity(StartActivity.class, restart).setup().get();
		Intent next = shadowOf(again).getNextStartedActivity();
		assertEquals(NoAccountsActivity.class.getName(), next.getComponent().getClassName());
	}
}
