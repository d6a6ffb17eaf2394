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
import com.jalnetor.errors.activity.ErrorActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * J3: an uncaught error is saved by the Application's handler, shown once on the error screen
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
		worker.start();
		worker.join();

		// The next start: the launcher's route shows the saved report on the error screen, once.
		Intent started = startToNoAccounts();
		assertEquals(ErrorActivity.class.getName(), started.getComponent().getClassName());
		assertNull("a saved report is shown once", startToNoAccounts());

		ErrorActivity screen = Robolectric.buildActivity(ErrorActivity.class, started).setup().get();
		List<View> views = new ArrayList<>();
		collect(screen.getWindow().getDecorView(), views);
		String texts = "";
		for (View v : views) {
			if (v instanceof TextView)
				texts += ((TextView) v).getText() + "\n";
		}
		assertTrue(texts, texts.contains("Crash Version:") && texts.contains("disk on fire"));

		button(views, "Copy").performClick();
		String copied = String.valueOf(((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE)).getText());
		assertTrue(copied, copied.contains("disk on fire") && copied.contains("uuid: "));

		BlockingQueue<String> received = new ArrayBlockingQueue<>(1);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
			received.add(URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
		});
		server.start();
		System.setProperty("errors.server.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		try {
			button(views, "Submit Report").performClick();
			String form = received.poll(10, TimeUnit.SECONDS);
			assertTrue(form, form != null && form.contains("report=Crash Version:") && form.contains("disk on fire"));
			assertTrue(screen.isFinishing());
		} finally {
			System.clearProperty("errors.server.url");
			server.stop(0);
		}
	}

	/** StartActivity, the EULA accepted, StartActivity again, the no-accounts screen: what it starts. */
	private static Intent startToNoAccounts() {
		Application app = RuntimeEnvironment.getApplication();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent next = shadowOf(app).getNextStartedActivity();
		if (EulaActivity.class.getName().equals(next.getComponent().getClassName())) {
			EulaActivity eula = Robolectric.buildActivity(EulaActivity.class, next).setup().get();
			eula.findViewById(ViewIds.accept).performClick();
			start = Robolectric.buildActivity(StartActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
			next = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(NoAccountsActivity.class.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(NoAccountsActivity.class, next).setup();
		return shadowOf(app).getNextStartedActivity();
	}

	private static Button button(List<View> views, String label) {
		for (View v : views) {
			if (v instanceof Button && label.contentEquals(((Button) v).getText()))
				return (Button) v;
		}
		throw new AssertionError("no button " + label);
	}

	private static void collect(View view, List<View> out) {
		out.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
		}
	}
}
