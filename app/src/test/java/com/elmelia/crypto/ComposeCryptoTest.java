package com.elmelia.crypto;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.Screens;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.activity.messageactivity.MessageSteps;
import com.elmelia.activity.messagecompose.ComposeTest;
import com.elmelia.activity.messagecompose.MessageComposeActivity;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.checks.ConnectionRegistry;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageFolder;
import com.elmelia.preferences.Preferences;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.jalnetor.crypto.plugin.standin.PgpPluginService;
import com.jalnetor.pgp.svc.messages.MSG_Decrypt;
import com.jalnetor.pgp.svc.messages.MSG_VerifyOutput;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * From compose: with the PGP plugin (its stand-in) installed, the crypto bar's Sign and
 * Encrypt boxes show the plugin's keys in the signer and encryption sections (drawn at 360x640 with
 * the body and Send under them), and the message goes
 * out through SMTP as PGP/MIME, encrypted to the recipient and signed by the sender; a failing
 * plugin shows its error and the message is not encrypted.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ComposeCryptoTest {
	private GreenMail server;
	/** The inbox compose was opened from. */
	static MessagesHostActivity inbox;

	@Before
	public void start() throws Exception {
		server = AccountSteps.startServer();
		server.setUser("bob@example.test", "bob@example.test", "secret");
		AccountSteps.addAccount(server);
		Preferences preferences = Preferences.load();
		preferences.cryptoMode = CryptoMode.PGP_MIME;
		preferences.save();
	}

	@After
	public void stop() {
		ConnectionRegistry.clearAll();
		AccountSteps.stopServer(server);
	}

	/** The plugin app on the device: its package, and its service answering the bind. */
	static void installPlugin(boolean failing) {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo plugin = new PackageInfo();
		plugin.packageName = "com.jalnetor.crypto.plugin";
		plugin.versionName = "4";
		shadowOf(app.getPackageManager()).installPackage(plugin);
		Intent bind = new Intent("com.jalnetor.crypto.plugin.START_SERVICE").setPackage("com.jalnetor.crypto.plugin");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.jalnetor.crypto.plugin", PgpPluginService.class.getName()),
				failing ? new android.os.Binder() : PgpPluginService.newBinder());
	}

	static MessageComposeActivity compose(String to, String subject) {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		inbox = AccountSteps.follow(start, MessagesHostActivity.class);
		ShadowLooper.idleMainLooper();
		inbox.findViewById(R.id.fab).performClick();
		MessageComposeActivity compose = AccountSteps.follow(inbox, MessageComposeActivity.class);
		((TextView) compose.findViewById(R.id.to).findViewById(R.id.edit)).setText(to);
		AccountSteps.type(compose, R.id.subject, subject);
		AccountSteps.type(compose, R.id.text, "Meet at noon.");
		return compose;
	}

	static void waitFor(View view) throws InterruptedException {
		for (int i = 0; i < 1200 && view.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
	}

	static void pressSend(MessageComposeActivity compose) {
		compose.findViewById(R.id.text).requestFocus();
		ShadowLooper.idleMainLooper();
		ViewGroup toolbar = (ViewGroup) compose.findViewById(R.id.toolbar_right);
		toolbar.getChildAt(toolbar.getChildCount() - 2).performClick();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void signedAndEncryptedMessageGoesOutAsPgpMime() throws Exception {
		installPlugin(false);
		MessageComposeActivity compose = compose("bob@example.test", "Secret plan");
		View body = compose.findViewById(R.id.text);
		ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
		Screens.draw(body);
		Screens.tap(body); // the body written in holds the focus (its toolbar has Send)
		assertEquals(View.GONE, compose.findViewById(R.id.signers_label).getVisibility());
		Screens.tap(compose.findViewById(R.id.sign));
		// the signer keys shown before encryption asks the plugin again (one binding at a time)
		waitFor(compose.findViewById(R.id.signers_label));
		Screens.tap(compose.findViewById(R.id.encrypt));
		waitFor(compose.findViewById(R.id.encryption_label));
		assertEquals(View.VISIBLE, compose.findViewById(R.id.signers_label).getVisibility());
		// the recipient and the sender, each with the plugin's key
		assertEquals(2, ((ViewGroup) compose.findViewById(R.id.encryption_container)).getChildCount());
		// each ticked key's name reads on its row
		ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
		for (int section : new int[]{R.id.signers_container, R.id.encryption_container}) {
			ViewGroup rows = (ViewGroup) compose.findViewById(section);
			for (int i = 0; i < rows.getChildCount(); i++) {
				TextView name = (TextView) rows.getChildAt(i).findViewById(R.id.name);
				assertTrue(((android.widget.CheckBox) rows.getChildAt(i).findViewById(R.id.check)).isChecked());
				assertTrue(Screens.contrast(name.getCurrentTextColor(), Screens.colourAt(Screens.draw(name), name, name.getWidth() - 1, 1)) >= 4.5);
				Screens.assertShown("key row " + i, name);
			}
		}
		// the body with its text, and Send on the body's toolbar (the body keeps the focus), show under the key rows
		Screens.assertShown("body", body);
		assertEquals("Meet at noon.", ((TextView) body).getText().toString());
		ViewGroup toolbar = (ViewGroup) compose.findViewById(R.id.toolbar_right);
		Screens.tap(toolbar.getChildAt(toolbar.getChildCount() - 2));

		MimeMessage received = received();
		assertEquals("Secret plan", received.getSubject());
		assertTrue(received.getContentType(), received.getContentType().startsWith("multipart/encrypted"));
		MimeMultipart parts = (MimeMultipart) received.getContent();
		String armored = new String(parts.getBodyPart(1).getInputStream().readAllBytes(), "US-ASCII");
		assertTrue(armored, armored.contains("-----BEGIN PGP MESSAGE-----"));
		assertFalse(armored.contains("Meet at noon."));

		assertDecryptsSigned(armored);
	}

	/** The one message the server received: the plugin's binding is answered on the main thread while the sender waits for it. */
	private MimeMessage received() throws Exception {
		for (int i = 0; i < 1200 && server.getReceivedMessages().length == 0; i++) {
			ShadowLooper.idleMainLooper();
			server.waitForIncomingEmail(100, 1);
		}
		assertEquals(1, server.getReceivedMessages().length);
		return server.getReceivedMessages()[0];
	}

	/** The recipient's plugin decrypts the armored text to the body and finds the sender's valid signature. */
	static void assertDecryptsSigned(String armored) throws Exception {
		File in = File.createTempFile("pgp", ".asc");
		File out = File.createTempFile("pgp", ".txt");
		Files.write(in.toPath(), armored.getBytes("US-ASCII"));
		MSG_Decrypt decrypt = new MSG_Decrypt();
		decrypt.inputPath = in.getPath();
		decrypt.outputPath = out.getPath();
		java.util.concurrent.FutureTask<MSG_VerifyOutput> call = new java.util.concurrent.FutureTask<MSG_VerifyOutput>(() -> PgpUtils.callPlugin(decrypt));
		new Thread(call).start();
		while (!call.isDone()) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(5);
		}
		MSG_VerifyOutput result = call.get();
		assertTrue(new String(Files.readAllBytes(out.toPath()), "UTF-8").contains("Meet at noon."));
		assertTrue(result.signatures.get(0).isSignatureValid);
	}

	/** Sign and Encrypt ticked in PGP/INLINE (picked on the crypto bar), Save draft and Back: the draft reopened from the
	 * Drafts list shows them so and goes out signed and encrypted inline; saved before without them, it reopened without them. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void aDraftSavedSignedAndEncryptedInPgpInlineReopensSoAndGoesOutSo() throws Exception {
		installPlugin(false);
		compose("bob@example.test", "Secret plan").onBackPressed();
		MessageFolder drafts = LocalFolders.getDraftsFolder();
		MessageSteps.waitFor("the draft saved", () -> !drafts.getMessageIds().isEmpty());
		MessageComposeActivity draft = ComposeTest.reopenDraft(inbox, "Secret plan");
		assertEquals("false false PGP/MIME", cryptoBar(draft));

		Screens.tap(draft.findViewById(R.id.crypto_mode));
		Screens.tap(ComposeTest.row(MessageSteps.find(shadowOf(draft.getApplication()).getLatestPopupWindow().getContentView(), ListView.class), "PGP/INLINE"));
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // a list's tap is its click after the press shows
		Screens.tap(draft.findViewById(R.id.sign));
		waitFor(draft.findViewById(R.id.signers_label));
		Screens.tap(draft.findViewById(R.id.encrypt));
		waitFor(draft.findViewById(R.id.encryption_label));
		ComposeTest.menu(draft, "Save draft");
		draft.onBackPressed();
		int id = drafts.getMessageIds().get(0);
		MessageSteps.waitFor("saved signed and encrypted", () -> drafts.getMessageByUid("" + id).flag == CryptoMode.PGP_INLINE);

		MessageComposeActivity again = ComposeTest.reopenDraft(inbox, "Secret plan");
		assertEquals("true true PGP/INLINE", cryptoBar(again));
		waitFor(again.findViewById(R.id.encryption_label));
		pressSend(again);
		String body = GreenMailUtil.getBody(received());
		assertTrue(body, body.contains("-----BEGIN PGP MESSAGE-----") && !body.contains("Meet at noon."));
		assertDecryptsSigned(body);
	}

	/** Sign ticked, then the second account picked as the sender: the signer section turns to that account's key. */
	@Test
	public void theSignerFollowsTheSenderPicked() throws Exception {
		AccountSteps.addAccount(server, "carol@example.test");
		installPlugin(false);
		MessageComposeActivity compose = compose("bob@example.test", "Secret plan");
		compose.findViewById(R.id.sign).performClick();
		waitFor(compose.findViewById(R.id.signers_label));
		compose.findViewById(R.id.sender).performClick();
		ListView senders = (ListView) shadowOf(compose.getApplication()).getLatestPopupWindow().getContentView();
		String current = ((TextView) compose.findViewById(R.id.sender)).getText().toString();
		int row = MessageSteps.texts(senders.getAdapter().getView(0, null, senders)).contains(current) ? 1 : 0;
		String other = MessageSteps.texts(senders.getAdapter().getView(row, null, senders)).replace("|", "");
		senders.performItemClick(null, row, row);
		ViewGroup signers = (ViewGroup) compose.findViewById(R.id.signers_container);
		for (int i = 0; i < 1200 && !MessageSteps.texts(signers).contains(other); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(MessageSteps.texts(signers), MessageSteps.texts(signers).contains(other));
	}

	/** Sign and Encrypt as ticked, and the crypto mode the bar shows. */
	private static String cryptoBar(MessageComposeActivity compose) {
		return ((CheckBox) compose.findViewById(R.id.sign)).isChecked() + " " + ((CheckBox) compose.findViewById(R.id.encrypt)).isChecked()
				+ " " + ((TextView) compose.findViewById(R.id.crypto_mode)).getText();
	}

	@Test
	public void aFailingPluginShowsItsErrorAndNoSectionOpens() throws Exception {
		installPlugin(true);
		MessageComposeActivity compose = compose("bob@example.test", "Secret plan");
		compose.findViewById(R.id.sign).performClick();
		for (int i = 0; i < 1200 && ShadowDialog.getLatestDialog() == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertNotNull("the plugin's error is shown", ShadowDialog.getLatestDialog());
		assertEquals(View.GONE, compose.findViewById(R.id.signers_label).getVisibility());
		assertEquals(0, LocalFolders.getOutboxFolder().countMessages());
	}
}
