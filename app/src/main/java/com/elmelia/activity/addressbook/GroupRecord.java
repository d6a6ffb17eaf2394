/*
 * Row form of a group; an id of -1 marks one not yet inserted.
 */
package com.elmelia.activity.addressbook;

public class GroupRecord {
	public int id = -1;
	public String name;
	public String[] emails;
}
