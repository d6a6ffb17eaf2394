package com.elmelia.exchange.dav.model;

/**
 * The replication state (collblob) an Exchange WebDAV answer hands back for the next sync.
 */
public class ReplInfo {
	public String collBlob;
}
