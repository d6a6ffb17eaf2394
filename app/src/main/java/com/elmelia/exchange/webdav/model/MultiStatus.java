package com.elmelia.exchange.webdav.model;

import com.elmelia.exchange.dav.model.ReplInfo;

import java.util.ArrayList;

/**
 * A parsed WebDAV multistatus body as MultiStatusHandler fills it: one DavRequest per response in
 * document order, and the replication state of a repl element.
 */
public class MultiStatus {
	public ArrayList<DavRequest> responses = new ArrayList<DavRequest>();
	public ReplInfo replInfo;
}
