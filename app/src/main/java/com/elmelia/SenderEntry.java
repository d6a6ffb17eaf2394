package com.elmelia;

/**
 * A sender as a contact source gives it: name, address and the text to show.
 */
public class SenderEntry {
	public String name;
	public String email;
	public String displayName;
}
