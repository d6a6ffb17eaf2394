/*
 * Collects the string keys under which signature, signer, key and selection data are put into
 * Bundles, so writer and reader share one spelling.
 */
package com.jalnetor.pgp;

/**
 * Bundle keys.
 */
public interface BundleKeys {

	/**
	 * A value is found only by its exact string, so renaming a constant is harmless, but changing
	 * its string leaves values already stored under the previous string unreadable.
	 */
	String IS_SIGNER_FOUND = "IsSignerFound";
	String IS_SIGNER_TRUSTED = "IsSignerTrusted";
	String SIGNER_SUBJECT = "SignerSubject";
	String SENDER_EMAIL = "SenderEmail";
	String SELECTION = "Selection";
	String KEY_ID = "KeyId";
	String PUBLIC = "Public";
	String ID = "Id";
	String SELECTION_MODE = "SelectionMode";
	String SELECTED = "Selected";
	String PGP_KEYS_MODE = "PgpKeysMode";
	String CERTIFICATES_MODE = "CertificatesMode";
	String TEXT = "Text";
	String PATH = "Path";
	String DATE = "Date";
	String SIGNATURE_FILE = "SignatureFile";
	String SIGNER = "Signer";
	String SIGNER_INDEX = "SignerIndex";
	String GUID = "Guid";
	String IS_PGP = "IsPgp";
	String ON_CONTEXT_READ = "OnContextRead";
	String STORAGE_ID = "StorageId";
	String SIGNER_USER_ID = "SignerUserId";
	String SIGNER_KEY_ID = "SignerKeyId";
	String ISSUER = "Issuer";
	String SERIAL_NUMBER = "SerialNumber";
	String SUBJECT_KEY_IDENTIFIER = "SubjectKeyIdentifier";
	String SIGNING_DATE = "SigningDate";
	String SIGNATURE_ALGORITHM_NAME = "SignatureAlgorithmName";
	String DIGEST_ALGORITHM_NAME = "DigestAlgorithmName";
	String IS_SIGNATURE_VALID = "IsSignatureValid";
}
