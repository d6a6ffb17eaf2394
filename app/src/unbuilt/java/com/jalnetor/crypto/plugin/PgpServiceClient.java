/*
 * Runs one PGP request by binding to the external crypto plugin service, sending the message as a
 * Bundle and parsing the reply. execute creates a latch and a one-slot array, binds with a
 * PgpServiceConnection and waits for the connection callback. It then calls exchange, checks the
 * protocol version and any error info, and parses the result. Once binding has succeeded, the
 * service is unbound whether the call succeeds or throws. Logging goes through Track under the
 * Crypto category.
 */
package com.jalnetor.crypto.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.PackageUtils;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.pgp.errors.PgpErrorInfo;
import com.jalnetor.pgp.api.PgpResultParser;
import com.jalnetor.pgp.api.PgpServiceApi;
import com.jalnetor.pgp.entities.PgpIdentity;
import com.jalnetor.pgp.entities.SmimeSigner;
import com.jalnetor.pgp.svc.messages.MSG_GetPgpSigners;
import com.jalnetor.pgp.svc.messages.MessageBundler;
import com.jalnetor.pgp.svc.messages.PgpMessage;
import com.elmelia.exceptions.CanNotBindToService;
import com.elmelia.exceptions.WrongCryptoPluginVersion;
import com.elmelia.Strings;
import com.elmelia.parsing.MailUtils;

import java.util.concurrent.CountDownLatch;

public class PgpServiceClient implements PgpServiceApi {
	@Override
	public PgpMessage execute(PgpMessage message) throws Exception {
		log("Call. %s", message);

		final IRemotePgpService[] service = new IRemotePgpService[1];

		Context context = MailUtils.getAppContext();

		final CountDownLatch latch = new CountDownLatch(1);
		log("Binding...");
		PgpServiceConnection mConnection = new PgpServiceConnection(this, service, latch);
		Intent serviceIntent = new Intent("com.jalnetor.crypto.plugin.START_SERVICE");
		serviceIntent.setPackage("com.jalnetor.crypto.plugin");
		// Flag 1 is Context.BIND_AUTO_CREATE. A false result throws before the try block, so no
		// unbind is attempted.
		boolean bound = context.bindService(serviceIntent, mConnection, 1);
		if (!bound) {
			throw new CanNotBindToService(Strings.localize("Can't bind to Jalnetor Encryption Plugin."));
		}
		try {
			CollectionUtils.await(latch);

			// The slot stays null when the connection reported a disconnect instead of a connect.
			if (service[0] == null) {
				log("Call. Failed to bind.");
				throw new RuntimeException(Strings.localize("Failed to bind to PGP service"));
			} else {
				log("Bound.");
			}

			Bundle bIn = MessageBundler.toBundle(message);
			// Protocol version expected on both sides.
			bIn.putInt("0", 2);

			log("Call the service.");
			Bundle bOut = service[0].exchange(bIn);
			log("The serice call completed.");

			// The class loader is set before any key is read, so that Parcelable values such as
			// SmimeSigner can be unmarshalled from the reply.
			bOut.setClassLoader(SmimeSigner.class.getClassLoader());

			int actualVersion = bOut.getInt("0");
			// A reply without key "0" reads as 0, so it is also reported as a version mismatch.
			if (actualVersion != 2) {
				log("Versions mismatch: expected = %s, was = %s", 2, actualVersion);
				throw new WrongCryptoPluginVersion(actualVersion);
			}

			// Error info is read only after the version matches, so a reply in another protocol is
			// never parsed for errors.
			PgpErrorInfo errorInfo = PgpErrorInfo.fromBundle(bOut);
			if (errorInfo != null) {
				log("Service reported an error. %s", errorInfo.message);
				Track.me("StackTrace", errorInfo.stackTrace);
				// The installed plugin's versionName goes into the exception, or null when no
				// package info is found.
				String version = getPluginVersion();
				throw new PgpServiceException(errorInfo, version);
			}

			PgpMessage result = PgpResultParser.parse(bOut);

			log("Out: %s", result);
			logExchange(message, result);

			return result;
		} finally {
			// Runs after success and after every exception above, releasing the binding made by
			// bindService.
			context.unbindService(mConnection);
		}
	}

	private String getPluginVersion() {
		PackageInfo pi = PackageUtils.getPackageInfoOrNull("com.jalnetor.crypto.plugin");
		return pi == null ? null : pi.versionName;
	}

	private void logExchange(PgpMessage message, PgpMessage result) {
		log("IN:");
		logMessage(message);
		log("OUT:");
		logMessage(result);
	}

	private void logMessage(PgpMessage message) {
		// Only MSG_GetPgpSigners messages get a detailed dump of receivers and signers; other
		// message types are skipped.
		if (!(message instanceof MSG_GetPgpSigners)) {
			return;
		}
		MSG_GetPgpSigners m = (MSG_GetPgpSigners) message;
		log("%s", m);

		log("Receivers:");
		if (m.receivers != null) {
			for (String receiver : m.receivers) {
				log("  %s", receiver);
				log("  --");
			}
		}

		log("Signers:");
		if (m.signers != null) {
			for (PgpIdentity signer : m.signers) {
				if (signer == null) {
					log("  %s", signer);
				} else {
					log("  %s", signer.enabled);
					log("  %s", signer.keyId);
					log("  %s", signer.userId);
					log("  %s", signer.email);
					log("  %s", signer.comment);
				}
				log("  --");
			}
		}
	}

	private static void log(String format, Object... args) {
		// Checking this first avoids the String.format cost when Crypto tracking is off.
		if (Track.isDisabled("Crypto")) {
			return;
		}
		Track.me("Crypto", "Client, %s", String.format(format, args));
	}
}
