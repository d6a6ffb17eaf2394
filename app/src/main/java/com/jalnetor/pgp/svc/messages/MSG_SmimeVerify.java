/*
 * Carries an S/MIME verify request to the plugin: its input, output and signature paths, the local
 * folder and the sent date.
 */
package com.jalnetor.pgp.svc.messages;

import java.util.Date;

/**
 * Verify an S/MIME signature.
 */
public class MSG_SmimeVerify extends PgpMessage {
	public String inputPath;
	public String outputPath;
	public String localFolder;
	public Date sentDate;
	public String signaturePath;
}
