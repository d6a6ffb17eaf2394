package com.jalnetor.pgp.svc.messages;

import java.util.List;
import com.jalnetor.pgp.entities.CryptoIdentity;

/**
 * Ask for the S/MIME identities of the given addresses, or every signer when none matches.
 */
public class MSG_Smime_LookupSpecifiedReceivers_Otherwise_GetAllSigners extends PgpMessage {
	public List<String> emails;
	public List<CryptoIdentity> identities;
}
