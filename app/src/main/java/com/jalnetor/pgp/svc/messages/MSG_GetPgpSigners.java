package com.jalnetor.pgp.svc.messages;

import java.util.List;
import com.jalnetor.pgp.entities.CryptoIdentity;

/**
 * Ask for the PGP identities that can sign for the given addresses.
 */
public class MSG_GetPgpSigners extends PgpMessage {
	public List<String> emails;
	public List<String> receivers;
	public List<CryptoIdentity> signers;
}
