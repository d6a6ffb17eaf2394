package com.elmelia.database.rows;

/**
 * An account's signature: the account's email, the signature html, and whether it is edited as
 * raw text and is the default one.
 */
public class AccountSignatureRow extends ActiveRecord {
	public String email;
	public String signatureHtml;
	public boolean isRawTextMode;
	public boolean isDefault;
}
