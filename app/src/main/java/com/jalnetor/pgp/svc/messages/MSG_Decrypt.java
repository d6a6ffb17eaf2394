package com.jalnetor.pgp.svc.messages;


/**
 * Decrypt a PGP/MIME or S/MIME encrypted entity; the reply tells the signatures found inside, or is empty.
 */
public class MSG_Decrypt extends PgpMessage {
	public String inputPath;
	public String outputPath;
	public boolean isSmime;
	public String passphrase;
}
