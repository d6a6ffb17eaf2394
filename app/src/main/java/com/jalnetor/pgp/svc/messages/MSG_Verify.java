package com.jalnetor.pgp.svc.messages;

import java.util.Date;

/**
 * Verify a signed entity: inputPath is the signed data, outputPath the detached signature.
 */
public class MSG_Verify extends PgpMessage {
	public String inputPath;
	public String outputPath;
	public String localFolder;
	public int type;
	public Date sentDate;
}
