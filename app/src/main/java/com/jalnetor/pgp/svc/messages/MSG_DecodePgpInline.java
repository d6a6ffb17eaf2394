package com.jalnetor.pgp.svc.messages;

import java.util.Date;

/**
 * Decode an inline PGP block (encrypted or clear-signed) into its clear text; the reply tells its signatures.
 */
public class MSG_DecodePgpInline extends PgpMessage {
	public String inputPath;
	public String outputPath;
	public Date sentDate;
	public String folderName;
}
