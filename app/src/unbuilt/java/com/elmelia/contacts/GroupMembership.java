/*
 * One group membership row: which group a raw contact belongs to.
 */
package com.elmelia.contacts;

public class GroupMembership {
	public long groupId;
	public long rawContactId;
}
