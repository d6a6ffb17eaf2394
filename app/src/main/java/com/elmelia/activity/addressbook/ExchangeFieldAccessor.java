package com.elmelia.activity.addressbook;

/**
 * The group editor's data from its intent: the name of the group to edit, null for a new group.
 */
public class ExchangeFieldAccessor {
	public String groupName;
}
