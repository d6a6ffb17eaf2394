package com.jalnetor.pgp.entities;

import com.jalnetor.pgp.PgpExtraKeys;
import com.jalnetor.pgp.storage.Storage;

import java.util.Date;
import java.util.List;

/**
 * One signature found by the plugin while verifying or decrypting, with its signer and how far it
 * checked out. Stored under the PgpExtraKeys names.
 */
public class SignatureInfo {
	public boolean isSignatureValid;
	public boolean isSignerFound;
	public boolean isSignerTrusted;
	public String signerSubject;
	public String userId;
	public long keyId;
	public String issuer;
	public String serialNumber;
	public byte[] subjectKeyIdentifier;
	public Date signingDate;
	/** The signature algorithm's name. */
	public String keyDescription;
	/** The digest algorithm's name. */
	public String keyDetails;
	/** The message's sender, handed to the certificate-path screen with the signature. */
	public String senderAddress;
	/** The signing certificate's subject email and its alternative-name emails. */
	public String email;
	public List<String> emails;

	public static void save(SignatureInfo info, Storage storage) {
		storage.putBoolean(PgpExtraKeys.isSignatureValid, info.isSignatureValid);
		storage.putBoolean(PgpExtraKeys.isSignerFound, info.isSignerFound);
		storage.putBoolean(PgpExtraKeys.isSignerTrusted, info.isSignerTrusted);
		storage.putString(PgpExtraKeys.signerSubject, info.signerSubject);
		storage.putString(PgpExtraKeys.signerUserId, info.userId);
		storage.putLong(PgpExtraKeys.signerKeyId, info.keyId);
		storage.putString(PgpExtraKeys.issuer, info.issuer);
		storage.putString(PgpExtraKeys.serialNumber, info.serialNumber);
		storage.putByteArray(PgpExtraKeys.subjectKeyIdentifier, info.subjectKeyIdentifier);
		storage.putSerializable(PgpExtraKeys.signingDate, info.signingDate);
		storage.putString(PgpExtraKeys.signatureAlgorithmName, info.keyDescription);
		storage.putString(PgpExtraKeys.digestAlgorithmName, info.keyDetails);
		storage.putString(PgpExtraKeys.senderEmail, info.senderAddress);
		storage.putString(PgpExtraKeys.certSubjectEmail, info.email);
		storage.putStringList(PgpExtraKeys.certSubjectAltEmails, info.emails);
	}

	public static SignatureInfo load(Storage storage) {
		SignatureInfo info = new SignatureInfo();
		info.isSignatureValid = storage.getBoolean(PgpExtraKeys.isSignatureValid);
		info.isSignerFound = storage.getBoolean(PgpExtraKeys.isSignerFound);
		info.isSignerTrusted = storage.getBoolean(PgpExtraKeys.isSignerTrusted);
		info.signerSubject = storage.getString(PgpExtraKeys.signerSubject);
		info.userId = storage.getString(PgpExtraKeys.signerUserId);
		info.keyId = storage.getLong(PgpExtraKeys.signerKeyId);
		info.issuer = storage.getString(PgpExtraKeys.issuer);
		info.serialNumber = storage.getString(PgpExtraKeys.serialNumber);
		info.subjectKeyIdentifier = storage.getByteArray(PgpExtraKeys.subjectKeyIdentifier);
		info.signingDate = (Date) storage.getSerializable(PgpExtraKeys.signingDate);
		info.keyDescription = storage.getString(PgpExtraKeys.signatureAlgorithmName);
		info.keyDetails = storage.getString(PgpExtraKeys.digestAlgorithmName);
		info.senderAddress = storage.getString(PgpExtraKeys.senderEmail);
		info.email = storage.getString(PgpExtraKeys.certSubjectEmail);
		info.emails = storage.getStringList(PgpExtraKeys.certSubjectAltEmails);
		return info;
	}

	/**
	 * A certificate (S/MIME) signature, whose signature part holds the signer's certificate; a PGP
	 * signature names its key by keyId instead.
	 */
	public boolean hasAttachment() {
		return keyId == 0;
	}
}
