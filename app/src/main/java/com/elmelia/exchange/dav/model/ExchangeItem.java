package com.elmelia.exchange.dav.model;

/**
 * One response of a WebDAV multistatus body: the item's href, its status, its properties and,
 * in a replication answer, how it changed.
 */
public class ExchangeItem {
	public String href;
	public String status;
	public ResponseEntry propStat;
	public String changeType;
}
