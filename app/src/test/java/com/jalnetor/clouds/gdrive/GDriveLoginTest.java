/*
 * Runs the Google Drive OAuth sign-in end to end against a local DriveStandIn. GDriveCloud.login
 * shows a dialog holding a WebView. The test fetches the page that WebView was told to load and
 * passes its HTML to the page's JavaScript interface. It then waits for the callback to receive
 * the credentials. The auth and token URLs are static fields, swapped in setUp and restored in
 * tearDown. Login steps complete on the main looper, so the test repeatedly idles that looper
 * instead of blocking.
 */
package com.jalnetor.clouds.gdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elmelia.AppTestRunner;
import com.jalnetor.clouds.gdrive.client.ui.GetCodeJavaScriptInterface;
import com.jalnetor.clouds.gdrive.config.GDriveConstants;
import com.jalnetor.clouds.listeners.Callback;
import com.jalnetor.clouds.model.Credentials;
import com.jalnetor.clouds.model.LoginRequest;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Signing in to Google Drive (loopback OAuth stand-in): the auth page's code is traded for a token, which is stored. */
@RunWith(AppTestRunner.class)
public class GDriveLoginTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private DriveStandIn drive;
	private String authUrl, tokenUrl;

	@Before
	public void setUp() throws Exception {
		drive = new DriveStandIn(tmp.newFolder("drive"), "token-7");
		authUrl = GDriveConstants.authUrl;
		tokenUrl = GDriveConstants.tokenUrl;
		GDriveConstants.authUrl = drive.base + "o/oauth2/auth";
		GDriveConstants.tokenUrl = drive.base + "o/oauth2/token";
	}

	@After
	public void tearDown() {
		drive.stop();
		GDriveConstants.authUrl = authUrl;
		GDriveConstants.tokenUrl = tokenUrl;
	}

	/**
	 * Depth-first search of the view tree. Returns the first WebView it meets, or null when there
	 * is none.
	 */
	private static WebView findWebView(View v) {
		if (v instanceof WebView)
			return (WebView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView w = findWebView(((ViewGroup) v).getChildAt(i));
				if (w != null)
					return w;
			}
		return null;
	}

	/**
	 * Polls up to 500 times, idling the main looper and sleeping 10 ms between checks, so the wait
	 * is bounded to about five seconds plus idle time. If the condition still fails, the assertion
	 * ends the test instead of letting it wait forever.
	 */
	private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void theCodeOnTheAuthPageSignsInAndTheAccountIsStored() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A one-slot array, so the anonymous callback can hand back either the credentials or the
		// error.
		Object[] result = new Object[1];
		LoginRequest request = new LoginRequest("ann@example.test", "hidden");
		request.activity = activity;
		GDriveCloud cloud = new GDriveCloud();
		request.provider = cloud;
		request.listener = new Callback() {
			@Override
			public void onSuccess(Object r) {
				result[0] = r;
			}

			@Override
			public void onError(Exception error, Context context) {
				result[0] = error;
			}
		};

		cloud.login(request);
		// The dialog appears only after login has run on the main looper, so the test idles until
		// a dialog exists.
		idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView web = findWebView(dialog.getWindow().getDecorView());
		String page;
		// The shadow WebView only records the URL it was given, so the page is fetched here over
		// HTTP to get the HTML that carries the code.
		try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		((GetCodeJavaScriptInterface) shadowOf(web).getJavascriptInterface("HTMLOUT")).showHTML(page);
		idleUntil(() -> result[0] != null);

		assertEquals("token-7", ((Credentials) result[0]).token);
		assertEquals("token-7", cloud.getAccount().token);
		// A fresh GDriveCloud reads the stored account back, which shows the refresh token was
		// persisted and not just kept on this instance.
		assertEquals("refresh-token-7", new GDriveCloud().getStorage().findCredentials("ann@example.test").refreshToken);
	}
}
