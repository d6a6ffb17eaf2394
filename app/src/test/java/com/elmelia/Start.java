package com.elmelia;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmelia.standins.AutoconfigStandIn;
import com.elmelia.standins.ReportServerStandIn;
import com.elmelia.standins.SignInStandIn;
import com.elmelia.standins.SpellServerStandIn;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the app as a launcher starts it (the Application, then the MAIN/LAUNCHER activity,
 * or the screen named by -Dscreen=class), following the screens it opens and finishes itself for.
 * It saves the window of the screen that stays as target/start.png and prints the texts on it.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL sockets need the JDK's provider
public class Start {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The device's storage is mounted, as a phone's is (Robolectric's is removed): the preload of
		// new mail, and with it the on-device search index, needs it.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// The compose screen's spell check asks the spell server the speller.url setting names:
		// the stand-in, on loopback, for as long as the run lasts.
		SpellServerStandIn speller = new SpellServerStandIn();
		System.setProperty("speller.url", speller.url());
		// Automatic account setup asks the autoconfig service the autoconfig.url setting names: the
		// stand-in, which names GreenMail (IMAPS, SMTPS on loopback) for example.test
		// (ann@example.test, password "secret").
		GreenMail mail = new GreenMail(new ServerSetup[]{new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_IMAPS),
				new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS)});
		mail.start();
		// GreenMail logs an idle client out after 30 s; IMAP (RFC 3501, 5.4) asks 30 minutes at least.
		mail.getImaps().setClientSocketTimeout(30 * 60 * 1000);
		mail.setUser("ann@example.test", "ann@example.test", "secret");
		AutoconfigStandIn autoconfig = new AutoconfigStandIn();
		autoconfig.addServer("example.test", "imap", "127.0.0.1", mail.getImaps().getPort());
		autoconfig.addServer("example.test", "smtp", "127.0.0.1", mail.getSmtps().getPort());
		System.setProperty("autoconfig.url", autoconfig.url());
		// The OAuth providers' sign-in (Gmail, Outlook.com, Yahoo) is the sign-in stand-in the
		// oauth.url setting names, which grants a token for the address signed in.
		SignInStandIn signIn = new SignInStandIn();
		System.setProperty("oauth.url", signIn.url());
		// The error screen's "Submit Report" posts to the report server the errors.server.url
		// setting names: the stand-in, which keeps what it receives.
		ReportServerStandIn reports = new ReportServerStandIn();
		System.setProperty("errors.server.url", reports.url());
		// The PGP plugin app (its stand-in) installed beside the app: its package and its service.
		android.content.pm.PackageInfo plugin = new android.content.pm.PackageInfo();
		plugin.packageName = "com.jalnetor.crypto.plugin";
		shadowOf(app.getPackageManager()).installPackage(plugin);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.jalnetor.crypto.plugin.START_SERVICE").setPackage(plugin.packageName),
				new ComponentName(plugin.packageName, com.jalnetor.crypto.plugin.standin.PgpPluginService.class.getName()),
				com.jalnetor.crypto.plugin.standin.PgpPluginService.newBinder());
		Intent intent = new Intent(Intent.ACTION_MAIN);
		String screen = System.getProperty("screen", "");
		if (screen.isEmpty()) {
			intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
			ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
			intent.setComponent(new ComponentName(app, launcher.activityInfo.name));
		} else {
			intent.setComponent(new ComponentName(app, screen));
		}
		System.out.println("Application: " + app.getClass().getName());

		Activity activity = launch(intent);
		// A screen that routes (opens another one and finishes) hands over to the one it opened.
		for (int hops = 0; activity.isFinishing() && hops < 10; hops++) {
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null) {
				break;
			}
			activity = launch(next);
		}
		ShadowLooper.idleMainLooper();

		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
		System.out.println("Picture: " + png.getAbsolutePath());
		printTexts(decor);
		speller.stop();
		autoconfig.stop();
		signIn.stop();
		reports.stop();
		mail.stop();
	}

	private static Activity launch(Intent intent) throws ClassNotFoundException {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		System.out.println("Starting " + type.getName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				System.out.println("Text: " + text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
