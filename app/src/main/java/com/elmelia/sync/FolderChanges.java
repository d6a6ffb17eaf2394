/*
 * Plain holder that groups DavRequest lists by kind of folder change (added, updated, removed,
 * moved) under a name. Each list starts empty and is public for callers to fill.
 */
package com.elmelia.sync;

import com.elmelia.exchange.webdav.model.DavRequest;

import java.util.ArrayList;

public class FolderChanges {
	public String name;

	public ArrayList<DavRequest> addedFolders = new ArrayList<DavRequest>();
	public ArrayList<DavRequest> updatedFolders = new ArrayList<DavRequest>();
	public ArrayList<DavRequest> removedFolders = new ArrayList<DavRequest>();
	public ArrayList<DavRequest> movedFolders = new ArrayList<DavRequest>();
}
