/*
 * Drives PgpServiceClient against the binder from PgpPluginService, which is registered with
 * Robolectric so that binding the plugin's start intent reaches it in-process. Each message runs
 * on a worker thread while the test thread idles the main looper, where the service connection is
 * delivered. The first test fetches alice's signing identity, signs and verifies, then encrypts,
 * decrypts and checks the signature. The second expects a typed error when asked to decrypt plain
 * text.
 */
package com.jalnetor.crypto.plugin;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.elmelia.AppTestRunner;
import com.jalnetor.crypto.plugin.standin.PgpPluginService;
import com.jalnetor.pgp.entities.CryptoIdentity;
import com.jalnetor.pgp.svc.messages.MSG_Decrypt;
import com.jalnetor.pgp.svc.messages.MSG_GetPgpSigners;
import com.jalnetor.pgp.svc.messages.MSG_PgpEncode;
import com.jalnetor.pgp.svc.messages.MSG_PgpSignOutput;
import com.jalnetor.pgp.svc.messages.MSG_Verify;
import com.jalnetor.pgp.svc.messages.MSG_VerifyOutput;
import com.jalnetor.pgp.svc.messages.PgpMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's plugin client binds to the PGP plugin (its stand-in) and signs, encrypts,
 * decrypts and verifies through it; a failure the plugin reports comes back as
 * PgpServiceException.
 */
@RunWith(AppTestRunner.class)
public class PgpServiceClientTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void installPlugin() {
		Application app = RuntimeEnvironment.getApplication();
		// The bind is routed to this binder only for an intent equal to this one, with the same
		// action and package.
		Intent intent = new Intent("com.jalnetor.crypto.plugin.START_SERVICE").setPackage("com.jalnetor.crypto.plugin");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName("com.jalnetor.crypto.plugin", PgpPluginService.class.getName()), PgpPluginService.newBinder());
	}

	/** The client waits for the binding off the main thread, as the app calls it. */
	private <T extends PgpMessage> T call(PgpMessage message) throws Exception {
		// A new single-thread executor is made per call, and the finally block shuts it down
		// whatever the outcome.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		try {
			Future<PgpMessage> f = executor.submit(() -> new PgpServiceClient().execute(message));
			// Loops until the worker finishes, idling the main looper every 5 ms so the binding
			// callback can run. There is no time limit on this loop.
			while (!f.isDone()) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(5);
			}
			@SuppressWarnings("unchecked")
			T result = (T) f.get();
			return result;
		} finally {
			executor.shutdown();
		}
	}

	@Test
	public void signEncryptDecryptAndVerifyThroughThePlugin() throws Exception {
		MSG_GetPgpSigners ask = new MSG_GetPgpSigners();
		ask.emails = Collections.singletonList("alice@example.com");
		// Asking by email returns alice's identity. isSecret shows her private key is present,
		// which signing needs.
		List<CryptoIdentity> alice = this.<MSG_GetPgpSigners>call(ask).signers;
		assertEquals("alice@example.com", alice.get(0).email);
		assertTrue(alice.get(0).isSecret);

		File clear = tmp.newFile();
		Files.write(clear.toPath(), "Meet at noon".getBytes("UTF-8"));

		// sign, then verify the detached signature; changed data no longer verifies
		MSG_PgpEncode sign = new MSG_PgpEncode();
		sign.inputPath = clear.getPath();
		sign.outputPath = tmp.newFile().getPath();
		sign.signers = alice;
		sign.signed = true;
		MSG_PgpSignOutput signed = call(sign);
		assertEquals("pgp-sha256", signed.micalg);
		MSG_Verify verify = new MSG_Verify();
		verify.inputPath = clear.getPath();
		// Verify reads the clear text from inputPath and the signature from outputPath, which here
		// is the file that signing wrote.
		verify.outputPath = sign.outputPath;
		assertTrue(this.<MSG_VerifyOutput>call(verify).signatures.get(0).isSignatureValid);
		// Changing the clear text after signing makes the same signature fail to verify.
		Files.write(clear.toPath(), "Meet at one".getBytes("UTF-8"));
		assertFalse(this.<MSG_VerifyOutput>call(verify).signatures.get(0).isSignatureValid);

		// encrypt and sign, then decrypt: the clear text and a valid signature by alice come back
		MSG_PgpEncode encode = new MSG_PgpEncode();
		encode.inputPath = clear.getPath();
		encode.outputPath = tmp.newFile().getPath();
		encode.receivers = alice;
		encode.signers = alice;
		// Encrypting with signing returns no reply message. The only result is the ASCII-armoured
		// file checked on the next line.
		assertNull(call(encode));
		assertTrue(new String(Files.readAllBytes(new File(encode.outputPath).toPath()), "UTF-8").startsWith("-----BEGIN PGP MESSAGE-----"));
		MSG_Decrypt decrypt = new MSG_Decrypt();
		decrypt.inputPath = encode.outputPath;
		decrypt.outputPath = tmp.newFile().getPath();
		MSG_VerifyOutput out = call(decrypt);
		// The decrypted text is "Meet at one" because the clear file was rewritten before it was
		// encrypted.
		assertEquals("Meet at one", new String(Files.readAllBytes(new File(decrypt.outputPath).toPath()), "UTF-8"));
		assertTrue(out.signatures.get(0).isSignatureValid);
		// The signature's key id equals alice's, which ties it to the identity returned by the
		// first request.
		assertEquals(alice.get(0).keyId, out.signatures.get(0).keyId);
	}

	@Test
	public void aFailureInThePluginComesBackAsPgpServiceException() throws Exception {
		File notEncrypted = tmp.newFile();
		Files.write(notEncrypted.toPath(), "plain".getBytes("UTF-8"));
		MSG_Decrypt decrypt = new MSG_Decrypt();
		decrypt.inputPath = notEncrypted.getPath();
		decrypt.outputPath = tmp.newFile().getPath();
		try {
			call(decrypt);
			fail();
		} catch (java.util.concurrent.ExecutionException ex) {
			// The plugin's failure arrives as the cause of the worker's ExecutionException, and it
			// must carry a non-null errorType.
			assertTrue(ex.getCause() instanceof PgpServiceException);
			assertNotNull(((PgpServiceException) ex.getCause()).errorType);
		}
	}
}
