/*
 * Plain data holder for one crypto-preferences row: an email address, its CryptoMode and a list of
 * signer recipients.
 */
package com.elmelia.database.crypto;

import com.jalnetor.database.dao.Entity;
import com.elmelia.activity.messagecompose.Recipient;
import com.elmelia.crypto.CryptoMode;

import java.util.List;

public class CryptoPreferencesRecord extends Entity {
	public String email;
	public CryptoMode mode;
	public List<Recipient> signers;
}
