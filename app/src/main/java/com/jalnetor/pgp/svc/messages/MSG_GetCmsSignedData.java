package com.jalnetor.pgp.svc.messages;


/**
 * Extract the content of a CMS signed-data entity.
 */
public class MSG_GetCmsSignedData extends PgpMessage {
	public String inputPath;
	public String outputPath;
}
