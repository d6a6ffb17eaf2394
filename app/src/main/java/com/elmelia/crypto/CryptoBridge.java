/*
 * Builds request messages for the encryption plugin's PgpServiceApi and sends each one through
 * execute, which gets the service from ServiceLocator and turns any failure into a
 * MessagingException. Encode, sign and verify helpers fill in file paths, identities and flags,
 * and lookup helpers read the filled-in reply back. The two probes run a CryptoProcessor subclass
 * that writes a shared one-element flag array, then delete the cleanup list. Verify output becomes
 * SignatureEntry lists, and other helpers check for the plugin and show Play Store dialogs.
 */
package com.elmelia.crypto;

import android.content.Context;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.Exceptions;
import com.jalnetor.commons.utils.GooglePlayDialogs;
import com.jalnetor.commons.utils.PackageUtils;
import com.jalnetor.crypto.plugin.PgpServiceApi;
import com.jalnetor.pgp.entities.CryptoIdentity;
import com.jalnetor.pgp.entities.SignatureInfo;
import com.jalnetor.pgp.svc.messages.MSG_DecodePgpInline;
import com.jalnetor.pgp.svc.messages.MSG_GetCmsSignedData;
import com.jalnetor.pgp.svc.messages.MSG_GetPgpSigners;
import com.jalnetor.pgp.svc.messages.MSG_Smime_LookupSpecifiedReceivers_Otherwise_GetAllSigners;
import com.jalnetor.pgp.svc.messages.MSG_PgpEncode;
import com.jalnetor.pgp.svc.messages.MSG_PgpSignOutput;
import com.jalnetor.pgp.svc.messages.MSG_SmimeEncode;
import com.jalnetor.pgp.svc.messages.MSG_SmimeSignOutput;
import com.jalnetor.pgp.svc.messages.MSG_SmimeVerify;
import com.jalnetor.pgp.svc.messages.MSG_Verify;
import com.jalnetor.pgp.svc.messages.MSG_VerifyOutput;
import com.jalnetor.pgp.svc.messages.PgpMessage;
import com.elmelia.CleanupList;
import com.elmelia.MessageInfo;
import com.elmelia.Strings;
import com.elmelia.av.SignatureEntry;
import com.elmelia.exceptions.WrongCryptoPluginVersion;
import com.elmelia.checks.ContentTypes;
import com.elmelia.models.Attachment2;
import com.elmelia.parsing.MailUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import javax.mail.MessagingException;

public class CryptoBridge {
	/**
	 * Full PGP encode: the transport argument goes into the request's option field, and the
	 * service's reply is discarded.
	 */
	public static void pgpEncode(File input, File output, List<CryptoIdentity> recipients, List<CryptoIdentity> signers, boolean sign, boolean transport) throws IOException, MessagingException {
		MSG_PgpEncode request = new MSG_PgpEncode();
		request.inputPath = input.getPath();
		request.outputPath = output.getPath();
		request.receivers = recipients;
		request.signers = signers;
		request.signed = sign;
		request.option = transport;
		execute(request);
	}

	/**
	 * Same as pgpEncode, but leaves option at its default value.
	 */
	public static void pgpEncodeSimple(File input, File output, List<CryptoIdentity> recipients, List<CryptoIdentity> signers, boolean sign) throws IOException, MessagingException {
		MSG_PgpEncode request = new MSG_PgpEncode();
		request.inputPath = input.getPath();
		request.outputPath = output.getPath();
		request.receivers = recipients;
		request.signers = signers;
		request.signed = sign;
		execute(request);
	}

	/**
	 * Sign-only request: no receivers are set and signed is forced to true. The reply's type comes
	 * from the return type, so a reply of another type fails with ClassCastException at this
	 * return.
	 */
	public static MSG_PgpSignOutput pgpSign(File input, File output, List<CryptoIdentity> signers) throws IOException, MessagingException {
		MSG_PgpEncode request = new MSG_PgpEncode();
		request.inputPath = input.getPath();
		request.outputPath = output.getPath();
		request.signers = signers;
		request.signed = true;
		return execute(request);
	}

	public static MSG_VerifyOutput verifyPgp(File input, File output, String account, Date receivedDate) throws IOException, MessagingException {
		MSG_Verify request = new MSG_Verify();
		request.inputPath = MailUtils.pathOf(input);
		request.outputPath = MailUtils.pathOf(output);
		request.localFolder = account;
		request.type = 1;
		request.sentDate = receivedDate;
		return (MSG_VerifyOutput) execute(request);
	}

	/**
	 * The service is looked up on every call. Any exception from svc.execute is wrapped with a
	 * null message and kept as the cause, so callers handle one checked type and BackgroundTask
	 * can show the cause chain. The cast to T is unchecked and only fails where the caller uses
	 * the result.
	 */
	public static <T> T execute(PgpMessage request) throws MessagingException {
		PgpServiceApi svc = ServiceLocator.get(PgpServiceApi.class);
		try {
			return (T) (svc.execute(request));
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	/**
	 * Returns the first matching attachment in list order, or null when none matches.
	 */
	public static Attachment2 findSignedModel(MessageInfo messageInfo) {
		for (Attachment2 a : messageInfo.attachments) {
			if (isSignedModel(a)) {
				return a;
			}
		}
		return null;
	}

	public static boolean isSignedModel(Attachment2 a) {
		// A PKCS#7 mime part counts only when its smime-type (charset) equals "signed-data"; PGP and
		// PKCS#7 signature types always count.
		return (ContentTypes.isPgpSignature(a.contentType)) || (ContentTypes.isPkcs7Signature(a.contentType)) || (ContentTypes.isPkcs7Mime(a.contentType) && CollectionUtils.isEqual(a.charset, "signed-data"));
	}

	/**
	 * The one-element array lets SmimeProbe report back by writing flags[0] when it meets an
	 * envelope or signatures. Failures inside processParts are only tracked, so the method returns
	 * whatever was set before the failure, or false if nothing was found.
	 */
	public static boolean hasSignedPart(MessageInfo info) {
		CleanupList cleanupList = new CleanupList();
		try {
			final boolean[] flags = new boolean[1];
			CryptoProcessor cp = new SmimeProbe(cleanupList, flags);
			try {
				cp.processParts(info, false, false);
			} catch (Exception e) {
				Track.it(e);
			}
			return flags[0];
		} finally {
			// Runs on every path, including after a swallowed failure, so nothing registered
			// during the probe is left behind.
			cleanupList.deleteAll();
		}
	}

	/**
	 * Same probe pattern as hasSignedPart, but it walks the attachments with verifyParts, and
	 * PgpProbe sets the flag once verification starts.
	 */
	public static boolean hasSignedDataList(MessageInfo messageInfo) {
		CleanupList cleanupList = new CleanupList();
		try {
			final boolean[] flags = new boolean[1];
			CryptoProcessor cp = new PgpProbe(cleanupList, flags);
			try {
				cp.verifyParts(messageInfo.attachments, false);
			} catch (Exception e) {
				Track.it(e);
			}
			return flags[0];
		} finally {
			cleanupList.deleteAll();
		}
	}

	/**
	 * The account string is sent as folderName, while the verify helpers send it as localFolder.
	 */
	public static MSG_VerifyOutput decodePgpInline(File input, File output, Date receivedDate, String account) throws MessagingException {
		MSG_DecodePgpInline request = new MSG_DecodePgpInline();
		request.inputPath = MailUtils.pathOf(input);
		request.outputPath = MailUtils.pathOf(output);
		request.sentDate = receivedDate;
		request.folderName = account;
		return (MSG_VerifyOutput) execute(request);
	}

	/**
	 * No receivers are set, and the increaseMessageSize argument is passed through as the
	 * request's signed flag.
	 */
	public static MSG_SmimeSignOutput smimeSign(File input, File output, List<CryptoIdentity> senders, boolean increaseMessageSize) throws MessagingException {
		MSG_SmimeEncode request = new MSG_SmimeEncode();
		request.input = input;
		request.output = output;
		request.signers = senders;
		request.signed = increaseMessageSize;
		return (MSG_SmimeSignOutput) execute(request);
	}

	/**
	 * Sets receivers only, with no signers, and the reply is discarded.
	 */
	public static void smimeEncode(File input, File output, List<CryptoIdentity> recipients) throws IOException, MessagingException {
		MSG_SmimeEncode request = new MSG_SmimeEncode();
		request.input = input;
		request.output = output;
		request.receivers = recipients;
		execute(request);
	}

	public static List<CryptoIdentity> getSmimeSigners(List<String> senders) throws MessagingException {
		MSG_Smime_LookupSpecifiedReceivers_Otherwise_GetAllSigners request = new MSG_Smime_LookupSpecifiedReceivers_Otherwise_GetAllSigners();
		request.emails = senders;
		// The reply is assigned back to the request variable, so the service must answer with the
		// same message type with identities filled in; any other type fails the cast here.
		request = execute(request);
		return request.identities;
	}

	public static List<CryptoIdentity> getPgpSigners(List<String> senders) throws MessagingException {
		MSG_GetPgpSigners request = new MSG_GetPgpSigners();
		request.emails = senders;
		// As in getSmimeSigners, the reply must be a MSG_GetPgpSigners, and the result is its
		// signers list.
		request = execute(request);
		return request.signers;
	}

	public static MSG_VerifyOutput verifyMessage(File input, File output, String account, Date receivedDate) throws MessagingException {
		// Passing null means no detached signature file is given to the service.
		return verifySmime(input, output, account, receivedDate, null);
	}

	public static MSG_VerifyOutput verifySmime(File input, File output, String account, Date receivedDate, File signatureFile) throws MessagingException {
		MSG_SmimeVerify request = new MSG_SmimeVerify();
		request.inputPath = MailUtils.pathOf(input);
		// output is read with getPath directly, so it must not be null, while input and
		// signatureFile go through pathOf.
		request.outputPath = output.getPath();
		request.localFolder = account;
		request.sentDate = receivedDate;
		request.signaturePath = MailUtils.pathOf(signatureFile);
		return (MSG_VerifyOutput) execute(request);
	}

	public static void getCmsData(File input, File output) throws MessagingException {
		MSG_GetCmsSignedData request = new MSG_GetCmsSignedData();
		request.inputPath = input.getPath();
		request.outputPath = MailUtils.pathOf(output);
		execute(request);
	}

	public static void storeSignatures(String away, MSG_VerifyOutput response) {
		MailUtils.putSignatures(away, toSignatureInfos(response));
	}

	public static List<SignatureEntry> toSignatureInfos(MSG_VerifyOutput response) {
		// Each signature gets its position as status: three signatures give statuses 0, 1 and 2,
		// and an empty signatures list gives an empty result.
		List<SignatureEntry> signatureList = CollectionUtils.newList();
		int level = 0;
		for (SignatureInfo s : response.signatures) {
			SignatureEntry e = new SignatureEntry();
			e.signatureInfo = s;
			e.status = level++;
			signatureList.add(e);
		}
		return signatureList;
	}

	public static void showPluginRequiredMessage(Context context) {
		GooglePlayDialogs.showGooglePlayDialog(context, "com.jalnetor.crypto.plugin", Strings.translate("In order to use S/MIME and OpenPGP within ElmeLia, you will need to install the Jalnetor Encryption Plugin which is free and can be found on the Google Play Store."));
	}

	public static boolean isPluginInstalled() {
		return PackageUtils.isPackageInstalled("com.jalnetor.crypto.plugin");
	}

	public static void showVersionMismatch(Context context, Exception e) {
		// e must hold a WrongCryptoPluginVersion somewhere in its cause chain, because its version
		// is read below without a null check.
		WrongCryptoPluginVersion exception = Exceptions.findThrowableOfType(e, WrongCryptoPluginVersion.class);

		String message = Strings.translate("ElmeLia and Encryption Plugin have incompatible versions. Please, update %s.");
		String appPackage;
		String appName;

		// Below version 2 the plugin is the one to update, otherwise the app itself
		if (2 > exception.version) {
			// For example, version 1 gives "Please, update Encryption Plugin."
			appPackage = "com.jalnetor.crypto.plugin";
			appName = "Encryption Plugin";
		} else {
			appPackage = MailUtils.getPackageName();
			appName = "ElmeLia";
		}

		// %s takes the chosen name, for example "Please, update ElmeLia."
		GooglePlayDialogs.showGooglePlayDialog(context, appPackage, String.format(message, appName));
	}

}
