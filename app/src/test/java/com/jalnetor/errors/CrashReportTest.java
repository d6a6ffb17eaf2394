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
import com.jalnetor.commons.utils.CommonHelpers;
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

/** J3: an uncaught error is saved, shown once on the error screen at the next start, copied and sent. */
@RunWith(AppTestRunner.class)
public class CrashReportTest {

	@Test
	public void aCrashOpensTheErrorScreenWhichCopiesAndSendsTheReport() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		CommonHelpers.setAppContext(app);

		List<Throwable> passedOn = new ArrayList<>();
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
		try {
			CrashHandler.install();
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
					new IllegalStateException("disk on fire"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
		assertEquals(1, passedOn.size());

		CrashReport.sendSavedReport(app);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(ErrorActivity.class.getName(), started.getComponent().getClassName());
		CrashReport.sendSavedReport(app);
		assertNull("a saved report is shown once", shadowOf(app).getNextStartedActivity());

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
