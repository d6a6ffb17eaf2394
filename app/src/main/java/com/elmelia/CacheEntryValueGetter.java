/*
 * Maps a GroupMembership to its groupId, returned as a Long.
 */
package com.elmelia;

import com.elmelia.contacts.GroupMembership;

class CacheEntryValueGetter implements Converter<GroupMembership, Long> {
	@Override
	public Long convert(GroupMembership value) {
		return value.groupId;
	}

}
