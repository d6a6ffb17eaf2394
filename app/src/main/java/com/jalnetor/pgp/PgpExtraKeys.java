package com.jalnetor.pgp;

/**
 * Holds the string keys under which signature check results, signer and certificate details,
 * selection modes, paths, dates and storage ids are stored and read back. A writer and a reader of
 * the same value must use the same constant, and changing a string here makes values stored under
 * the old key unreadable.
 */
public interface PgpExtraKeys {
	String isSignatureValid = "IsSignatureValid";
	String isSignerFound = "IsSignerFound";
	String isSignerTrusted = "IsSignerTrusted";
	String signerSubject = "SignerSubject";
	String senderEmail = "SenderEmail";
	String selection = "Selection";
	String server = "Server";
	String certSubjectEmail = "CertSubjectEmail";
	String certSubjectAltEmails = "CertSubjectAltEmails";
	String keyId = "KeyId";
	String publicKey = "Public";
	String id = "Id";
	String selectionMode = "SelectionMode";
	String selected = "Selected";
	String pgpKeysMode = "PgpKeysMode";
	String certificatesMode = "CertificatesMode";
	String authoritiesMode = "AuthoritiesMode";
	String text = "Text";
	String path = "Path";
	String date = "Date";
	String signatureFile = "SignatureFile";
	String signer = "Signer";
	String signerIndex = "SignerIndex";
	String guid = "Guid";
	String isPgp = "IsPgp";
	String onContextRead = "OnContextRead";
	String storageId = "StorageId";
	String signerUserId = "SignerUserId";
	String signerKeyId = "SignerKeyId";
	String issuer = "Issuer";
	String serialNumber = "SerialNumber";
	String subjectKeyIdentifier = "SubjectKeyIdentifier";
	String signingDate = "SigningDate";
	String signatureAlgorithmName = "SignatureAlgorithmName";
	String digestAlgorithmName = "DigestAlgorithmName";
}
