/*
 * Plain selectable mailbox entry with a name, an address and a list index.
 */
package com.elmelia.offline2;

public class MailboxEntry {
	public String name;
	public String address;
	public boolean selected;
	public int index;
}
