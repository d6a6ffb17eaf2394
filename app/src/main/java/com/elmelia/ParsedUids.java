package com.elmelia;

/**
 * Message ids split by where the message is kept (PrefixedUid.parseAll): on the device (local)
 * or on the server (remote), each bare and with its prefix. The other names are the ones other
 * callers read the same arrays by.
 */
public class ParsedUids {
	public String[] sourceUids;
	public String[] localUids;
	public String[] localPrefixedUids;
	public String[] remoteUids;
	public String[] remotePrefixedUids;

	/** sourceUids */
	public String[] allUids;
	/** sourceUids */
	public String[] uids;
	/** localUids */
	public String[] daoUids;
	/** localUids */
	public String[] searchUids;
	/** localPrefixedUids */
	public String[] searchTargets;
	/** localPrefixedUids */
	public String[] pop3Uids;
	/** remoteUids */
	public String[] storeUids;
	/** remoteUids */
	public String[] serverUids;
	/** remoteUids */
	public String[] plainUids;
	/** remotePrefixedUids */
	public String[] mappedUids;
	/** remotePrefixedUids */
	public String[] plainTargets;
}
