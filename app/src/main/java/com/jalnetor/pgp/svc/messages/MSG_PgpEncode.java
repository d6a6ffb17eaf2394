package com.jalnetor.pgp.svc.messages;

import java.util.List;
import com.jalnetor.pgp.entities.CryptoIdentity;

/**
 * Sign and/or encrypt a MIME entity with PGP: the output is the detached signature when only signed, else the armored encrypted data.
 */
public class MSG_PgpEncode extends PgpMessage {
	public String inputPath;
	public String outputPath;
	public List<CryptoIdentity> receivers;
	public List<CryptoIdentity> signers;
	public boolean signed;
	public boolean option;
}
