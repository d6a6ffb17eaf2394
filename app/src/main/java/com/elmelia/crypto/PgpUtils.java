/*
 * Static helpers wrap PGP and S/MIME work as request messages for a plugin service and send each
 * one through callPlugin. Each wrapper fills a request object with file paths, identities and
 * flags. callPlugin then gets the PgpServiceApi from the ServiceLocator, runs the request, and
 * casts the reply to whatever type the caller assigns it to. Other helpers check attachment
 * content types, whether the plugin is installed, and version errors. Two probes run a
 * PgpProcessor over a CleanupList that is emptied on every exit.
 */
package com.elmelia.crypto;

import android.content.Context;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.GooglePlayDialogs;
import com.jalnetor.commons.utils.CoreUtils;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.utils.PackageUtils;
import com.jalnetor.crypto.plugin.PgpServiceApi;
import com.jalnetor.crypto.plugin.WrongCryptoPluginVersion;
import com.jalnetor.pgp.entities.CryptoIdentity;
import com.jalnetor.pgp.entities.SignatureInfo;
import com.jalnetor.pgp.svc.messages.MSG_DecodePgpInline;
import com.jalnetor.pgp.svc.messages.MSG_GetCmsSignedData;
import com.jalnetor.pgp.svc.messages.MSG_GetPgpSigners;
import com.jalnetor.pgp.svc.messages.MSG_PgpEncode;
import com.jalnetor.pgp.svc.messages.MSG_PgpSignOutput;
import com.jalnetor.pgp.svc.messages.MSG_SmimeEncode;
import com.jalnetor.pgp.svc.messages.MSG_SmimeSignOutput;
import com.jalnetor.pgp.svc.messages.MSG_SmimeVerify;
import com.jalnetor.pgp.svc.messages.MSG_Smime_LookupSpecifiedReceivers_Otherwise_GetAllSigners;
import com.jalnetor.pgp.svc.messages.MSG_Verify;
import com.jalnetor.pgp.svc.messages.MSG_VerifyOutput;
import com.jalnetor.pgp.svc.messages.PgpMessage;
import com.elmelia.CleanupList;
import com.elmelia.MessageInfo;
import com.elmelia.Strings;
import com.elmelia.checks.ContentTypes;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.Attachment2;
import com.elmelia.crypto2.SignatureResult;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import javax.mail.MessagingException;

public class PgpUtils {

	/**
	 * Builds a sign-only PGP request: signed is always true and receivers stay unset, unlike
	 * pgpEncode.
	 */
	public static MSG_PgpSignOutput pgpSign(File input, File output, List<CryptoIdentity> signers) throws IOException, MessagingException {
		MSG_PgpEncode request = new MSG_PgpEncode();
		request.inputPath = input.getPath();
		request.outputPath = output.getPath();
		request.signers = signers;
		request.signed = true;

		return callPlugin(request);
	}

	/**
	 * Unlike pgpSign, the signed flag comes from the caller and is not forced to true.
	 */
	public static MSG_SmimeSignOutput smimeSign(File input, File output, List<CryptoIdentity> signers, boolean incomingMessageIsSigned) throws MessagingException {

		MSG_SmimeEncode request = new MSG_SmimeEncode();
		request.input = input;
		request.output = output;
		request.signers = signers;
		request.signed = incomingMessageIsSigned;

		return callPlugin(request);
	}

	/**
	 * type is fixed at 1 for this request, and both paths pass through AppHelper.getFilePath
	 * instead of File.getPath.
	 */
	public static MSG_VerifyOutput verifyMime(File signedInput, File output, String localFolder, Date sentDate) throws IOException, MessagingException {
		MSG_Verify request = new MSG_Verify();
		request.inputPath = AppHelper.getFilePath(signedInput);
		request.outputPath = AppHelper.getFilePath(output);
		request.localFolder = localFolder;
		request.type = 1;
		request.sentDate = sentDate;

		return callPlugin(request);
	}

	/**
	 * outputPath uses output.getPath, so output must be non-null; verifyWithoutCert passes a null
	 * signatureFile, which goes to AppHelper.getFilePath as it is.
	 */
	public static MSG_VerifyOutput verifySmime(File signedInput, File output, String localFolder, Date sentDate, File signatureFile) throws MessagingException {
		MSG_SmimeVerify request = new MSG_SmimeVerify();
		request.inputPath = AppHelper.getFilePath(signedInput);
		request.outputPath = output.getPath();
		request.localFolder = localFolder;
		request.sentDate = sentDate;
		request.signaturePath = AppHelper.getFilePath(signatureFile);

		return callPlugin(request);
	}

	/**
	 * The reply has the same type as the verify calls, so it can feed toSignatureInfos and
	 * saveSignatures.
	 */
	public static MSG_VerifyOutput decodePgpInline(File encryptedInput, File output, Date sentDate, String folderName) throws MessagingException {
		MSG_DecodePgpInline request = new MSG_DecodePgpInline();
		request.inputPath = AppHelper.getFilePath(encryptedInput);
		request.outputPath = AppHelper.getFilePath(output);
		request.sentDate = sentDate;
		request.folderName = folderName;

		return callPlugin(request);
	}

	/**
	 * Returns the first attachment in list order that isSignedOrEncrypted accepts, or null when
	 * none matches, including when the list is empty.
	 */
	public static Attachment2 findSignedPart(MessageInfo messageInfo) {
		for (Attachment2 attachment : messageInfo.attachments) {
			if (PgpUtils.isSignedOrEncrypted(attachment)) {
				return attachment;
			}
		}
		return null;
	}

	/**
	 * The type parameter is erased, so the cast here is unchecked; a reply of the wrong type fails
	 * with ClassCastException at the caller's assignment, outside this try. Any exception from
	 * execute, checked or not, becomes the cause of a MessagingException with a null message.
	 */
	public static <T>T callPlugin(PgpMessage message) throws MessagingException {
		PgpServiceApi api = ServiceLocator.getService(PgpServiceApi.class);
		try {
			return (T) api.execute(message);
		} catch (Exception ex) {
			throw new MessagingException(null, ex);
		}
	}

	/**
	 * flags holds each signature's zero-based position; for example, three signatures get flags 0,
	 * 1 and 2.
	 */
	public static List<SignatureResult> toSignatureInfos(MSG_VerifyOutput result) {
		List<SignatureResult> output = CoreUtils.newArrayList();
		int i = 0;
		for (SignatureInfo signature : result.signatures) {
			SignatureResult signatureResult = new SignatureResult();
			signatureResult.signatureInfo = signature;
			signatureResult.flags = i;
			output.add(signatureResult);
			i++;
		}
		return output;
	}

	public static List<CryptoIdentity> lookupSigners(List<String> fromEmails) throws MessagingException {
		MSG_Smime_LookupSpecifiedReceivers_Otherwise_GetAllSigners message = new MSG_Smime_LookupSpecifiedReceivers_Otherwise_GetAllSigners();
		message.emails = fromEmails;

		// The reply has the same message type as the request and is read back only for its
		// identities.
		MSG_Smime_LookupSpecifiedReceivers_Otherwise_GetAllSigners result = callPlugin(message);
		return result.identities;
	}

	public static void openPluginInstall(Context context) {
		GooglePlayDialogs.showGooglePlayDialog(context, "com.jalnetor.crypto.plugin", Strings.getPluginInstallUrl());
	}

	/**
	 * Example: a reported version of 3 asks the user to update the Encryption Plugin and opens its
	 * package page. A version of 4 or more asks to update ElmeLia through the app authority.
	 */
	public static void showVersionError(Context context, Exception ex) {
		// Searches the exception's cause chain for the plugin version error; the version that
		// error reports decides which side must be updated.
		WrongCryptoPluginVersion e = ExceptionUtils2.getCauseOfType(ex, WrongCryptoPluginVersion.class);

		int version = e.version;

		String application = Strings.translate("ElmeLia and Encryption Plugin have incompatible versions. Please, update %s.");
		String install;
		String url;

		// The name chosen here fills the %s placeholder in the translated text.
		if (4 > version) {
			install = "Encryption Plugin";
			url = "com.jalnetor.crypto.plugin";
		} else {
			install = "ElmeLia";
			url = AppHelper.getAppAuthority();
		}

		GooglePlayDialogs.showGooglePlayDialog(context, url, String.format(application, install));
	}

	/**
	 * Only a failure reaches the caller, as a MessagingException; the reply is ignored.
	 */
	public static void requestCmsSignedData(File encrypted, File output) throws MessagingException {
		MSG_GetCmsSignedData message = new MSG_GetCmsSignedData();
		message.inputPath = encrypted.getPath();
		message.outputPath = AppHelper.getFilePath(output);
		callPlugin(message);
	}

	/**
	 * signers and signed stay unset, so this request carries only receivers and the extra string.
	 */
	public static void smimeEncode(File input, File output, List<CryptoIdentity> receivers, String extra) throws IOException, MessagingException {
		MSG_SmimeEncode request = new MSG_SmimeEncode();
		request.input = input;
		request.output = output;
		request.receivers = receivers;
		request.extra = extra;

		callPlugin(request);
	}

	/**
	 * Sets receivers and signers together; signed comes from the caller and the reply is ignored.
	 */
	public static void pgpEncode(File input, File output, List<CryptoIdentity> receivers, List<CryptoIdentity> signers, boolean incomingMessageIsSigned) throws IOException, MessagingException {
		MSG_PgpEncode request = new MSG_PgpEncode();
		request.inputPath = input.getPath();
		request.outputPath = output.getPath();
		request.receivers = receivers;
		request.signers = signers;
		request.signed = incomingMessageIsSigned;

		callPlugin(request);
	}

	/**
	 * Same request as pgpEncode, with option also set from extra.
	 */
	public static void pgpEncodeWithOption(File input, File output, List<CryptoIdentity> receivers, List<CryptoIdentity> signers, boolean incomingMessageIsSigned, boolean extra) throws IOException, MessagingException {
		MSG_PgpEncode request = new MSG_PgpEncode();
		request.inputPath = input.getPath();
		request.outputPath = output.getPath();
		request.receivers = receivers;
		request.signers = signers;
		request.signed = incomingMessageIsSigned;
		request.option = extra;

		callPlugin(request);
	}

	/**
	 * Stores the position-flagged list from toSignatureInfos under localFolder through AppHelper.
	 */
	public static void saveSignatures(String localFolder, MSG_VerifyOutput result) {
		AppHelper.storeResults(localFolder, toSignatureInfos(result));
	}

	public static boolean isPluginInstalled() {
		return PackageUtils.isPackageInstalled("com.jalnetor.crypto.plugin");
	}

	/**
	 * Matches a PGP signature, a PKCS#7 signature, or a PKCS#7 MIME part whose charset is
	 * signed-data ignoring case; a PKCS#7 MIME part with any other charset does not match.
	 */
	public static boolean isSignedOrEncrypted(Attachment2 a) {
		return ContentTypes.isPgpSignature(a.contentType) || ContentTypes.isPkcs7Signature(a.contentType) || (ContentTypes.isPkcs7Mime(a.contentType) && CoreUtils.equalsIgnoreCase(a.charset, "signed-data"));
	}

	public static MSG_VerifyOutput verifyWithoutCert(File signedInput, File output, String localFolder, Date sentDate) throws MessagingException {
		return verifySmime(signedInput, output, localFolder, sentDate, null);
	}

	/**
	 * PGP counterpart of lookupSigners; it reads signers from the reply.
	 */
	public static List<CryptoIdentity> getPgpSigners(List<String> fromEmails) throws MessagingException {
		MSG_GetPgpSigners message = new MSG_GetPgpSigners();
		message.emails = fromEmails;

		MSG_GetPgpSigners result = callPlugin(message);
		return result.signers;
	}

	public static boolean isSignedMessage(MessageInfo message) {
		CleanupList session = new CleanupList();
		try {
			// A one-element array lets the anonymous subclass set a result that this method can
			// read afterwards.
			final boolean[] value = new boolean[1];

			PgpProcessor processor = new PgpProcessor(session) {
				@Override
				protected void onSignedPart() {
					value[0] = true;
				}

				@Override
				protected void onEncryptedPart() {
					value[0] = true;
				}
			};

			try {
				// A signed or an encrypted part counts as yes; decode errors are tracked and
				// swallowed, so a failure part-way returns what was seen before it.
				processor.decodeParts(message, false, false);
			} catch (Exception ignored) {
				Track.it(ignored);
			}

			return value[0];
		} finally {
			// Runs on every exit, including the return inside try, deleting whatever the session
			// holds.
			session.deleteAll();
		}
	}

	/**
	 * Only the attachments are examined, and only onVerifyStart sets the flag. Errors are logged
	 * and leave the current flag as the answer.
	 */
	public static boolean hasSignedPart(MessageInfo message) {
		CleanupList session = new CleanupList();
		try {
			final boolean[] value = new boolean[1];

			PgpProcessor processor = new PgpProcessor(session) {
				@Override
				protected void onVerifyStart() {
					value[0] = true;
				}
			};

			try {
				processor.verifySignatures(message.attachments, false);
			} catch (Exception ignored) {
				Track.it(ignored);
			}

			return value[0];
		} finally {
			session.deleteAll();
		}
	}
}
