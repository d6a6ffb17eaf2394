package com.elmelia.database.rows;

import com.elmelia.EncryptionAlgorithm;

/**
 * The encryption and signing algorithms an email address uses.
 */
public class CryptoSettingsRow extends ActiveRecord {
	public String email;
	public EncryptionAlgorithm content_encryption;
	public EncryptionAlgorithm signing_RSA;
	public EncryptionAlgorithm signing_DSA;
}
