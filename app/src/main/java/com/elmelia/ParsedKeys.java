package com.elmelia;

/**
 * Message keys sorted by kind, as ItemKey.parseAll gives them: the keys of messages on the server
 * ("1|uid") and of messages kept only locally ("2|id"), each as values and as full keys.
 */
public class ParsedKeys {
	/** Values of the server keys. */
	public String[] uids;
	/** The server keys. */
	public String[] serverUids;
	/** Values of the local keys. */
	public String[] localUids;
	/** The local keys. */
	public String[] folderUids;
	/** The keys as passed in. */
	public String[] allUids;
}
