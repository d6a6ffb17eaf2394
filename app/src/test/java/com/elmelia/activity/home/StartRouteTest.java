package com.elmelia.activity.home;

import android.content.Intent;

import com.elmelia.AppTestRunner;
import com.elmelia.ViewIds;
import com.elmelia.activity.EulaActivity;
import com.elmelia.activity.NoAccountsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J1: the launcher's route on a fresh install - the EULA first, then, once it is accepted, the
 * no-accounts screen.
 */
@RunWith(AppTestRunner.class)
public class StartRouteTest {

	@Test
	public void freshInstallShowsEulaThenNoAccounts() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertTrue(start.isFinishing());
		Intent eulaIntent = shadowOf(start).getNextStartedActivity();
		assertEquals(EulaActivity.class.getName(), eulaIntent.getComponent().getClassName());

		EulaActivity eula = Robolectric.buildActivity(EulaActivity.class, eulaIntent).setup().get();
		eula.findViewById(ViewIds.accept).performClick();
		Intent restart = shadowOf(eula).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), restart.getComponent().getClassName());

		StartActivity again = Robolectric.buildActivity(StartActivity.class, restart).setup().get();
		Intent next = shadowOf(again).getNextStartedActivity();
		assertEquals(NoAccountsActivity.class.getName(), next.getComponent().getClassName());
	}
}
