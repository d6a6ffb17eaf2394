/*
 * Checks the crash path from a thread that throws with nothing to catch it through to the report
 * server. The test lets the worker die, then runs the launcher's route twice through
 * startToNoAccounts: the first run must start ErrorActivity and the second must start nothing. It
 * builds that screen from the started intent and gathers every view with collect. It then presses
 * the buttons found by button and checks the clipboard and the server. The errors.server.url
 * system property is set only around the submit step and is cleared in finally, so later tests
 * never see it.
 */
package com.jalnetor.errors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elmelia.AppTestRunner;
import com.elmelia.ViewIds;
import com.elmelia.activity.EulaActivity;
import com.elmelia.activity.NoAccountsActivity;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.standins.ReportServerStandIn;
import com.jalnetor.errors.activity.ErrorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * An uncaught error is saved by the Application's handler, shown once on the error screen
 * when the launcher's route next starts, copied and sent.
 */
@RunWith(AppTestRunner.class)
public class CrashReportTest {

	@Test
	public void aCrashOpensTheErrorScreenWhichCopiesAndSendsTheReport() throws Exception {
		// An error no code catches, on one of the app's threads: the handler the Application
		// installed saves it.
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("disk on fire");
		});
		// join returns only after the thread has ended, and an uncaught exception's handler runs
		// before that, so the report is saved before the next start is checked.
		worker.start();
		worker.join();

		// The next start: the launcher's route shows the saved report on the error screen, once.
		Intent started = startToNoAccounts();
		assertEquals(ErrorActivity.class.getName(), started.getComponent().getClassName());
		// A second run of the route ends with nothing started after the no-accounts screen, so
		// getNextStartedActivity returns null.
		assertNull("a saved report is shown once", startToNoAccounts());

		// The screen is built with the very intent the route launched, the same way the app would
		// open it.
		ErrorActivity screen = Robolectric.buildActivity(ErrorActivity.class, started).setup().get();
		List<View> views = new ArrayList<>();
		collect(screen.getWindow().getDecorView(), views);
		// All visible texts are joined with newlines, and the result is also the assertion
		// message, so a failure prints everything on screen.
		String texts = "";
		for (View v : views) {
			if (v instanceof TextView)
				texts += ((TextView) v).getText() + "\n";
		}
		assertTrue(texts, texts.contains("Crash Version:") && texts.contains("disk on fire"));

		button(views, "Copy").performClick();
		// String.valueOf turns an empty clipboard into "null", so the assertion fails instead of
		// throwing.
		String copied = String.valueOf(((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE)).getText());
		assertTrue(copied, copied.contains("disk on fire") && copied.contains("uuid: "));

		// the report server's stand-in, where the errors.server.url setting points
		ReportServerStandIn server = new ReportServerStandIn();
		// This must be set before Submit is clicked, because it decides where the report is sent.
		System.setProperty("errors.server.url", server.url());
		try {
			button(views, "Submit Report").performClick();
			// The null check in the next assertion covers a report that never arrived.
			String report = server.nextReport(10);
			assertTrue(report, report != null && report.contains("Crash Version:") && report.contains("disk on fire"));
			assertTrue(screen.isFinishing());
		} finally {
			// This runs even when an assertion above fails, so the property and the server never
			// leak into other tests.
			System.clearProperty("errors.server.url");
			server.stop();
		}
	}

	/** StartActivity, the EULA accepted, StartActivity again, the no-accounts screen: what it starts. */
	private static Intent startToNoAccounts() {
		Application app = RuntimeEnvironment.getApplication();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent next = shadowOf(app).getNextStartedActivity();
		// If the route goes to the EULA first, accepting it makes StartActivity start again, and
		// the intent it starts then replaces next.
		if (EulaActivity.class.getName().equals(next.getComponent().getClassName())) {
			EulaActivity eula = Robolectric.buildActivity(EulaActivity.class, next).setup().get();
			eula.findViewById(ViewIds.accept).performClick();
			start = Robolectric.buildActivity(StartActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
			next = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(NoAccountsActivity.class.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(NoAccountsActivity.class, next).setup();
		// Whatever NoAccountsActivity started during setup, or null when it started nothing.
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Returns the first Button whose text equals label exactly. It throws AssertionError so a
	 * missing button fails the test with its label.
	 */
	private static Button button(List<View> views, String label) {
		for (View v : views) {
			if (v instanceof Button && label.contentEquals(((Button) v).getText()))
				return (Button) v;
		}
		throw new AssertionError("no button " + label);
	}

	/**
	 * Depth-first and pre-order: each view is added before its children, so the decor view comes
	 * first.
	 */
	private static void collect(View view, List<View> out) {
		out.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
		}
	}
}
