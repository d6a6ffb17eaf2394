package com.elmelia.exchange.dav.model;

import java.util.ArrayList;

/**
 * A parsed WebDAV multistatus body: its responses in document order and the replication state.
 */
public class MultiStatus {
	public ArrayList<ExchangeItem> responses = new ArrayList<ExchangeItem>();
	public ReplInfo replInfo;
}
