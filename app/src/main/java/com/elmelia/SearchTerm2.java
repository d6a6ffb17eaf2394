package com.elmelia;

/**
 * One entry of a listing: a folder of the server (id, name, what it can hold) or an attachment
 * of a stored message (label, type, size, uri).
 */
public class SearchTerm2 {
	public String id;
	public String name;
	public String label;
	public String[] attributes;
	public boolean canHoldMessages;
	public boolean canHoldFolders;
	public boolean hasChildren;
	public String mimeType;
	public String uri;
	public long size;
}
