/*
 * One link from a group's row id to a raw contact's id.
 */
package com.elmelia.contacts;

public class GroupMembership {
	public long groupId;
	public long rawContactId;
}
