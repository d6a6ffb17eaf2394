/*
 * Maps a contact item to the result of its isEnabled method.
 */
package com.elmelia;

import com.elmelia.contacts.ContactItem;

class EnabledFlagConverter implements Converter<ContactItem, Boolean> {
	@Override
	public Boolean convert(ContactItem item) {
		return item.isEnabled();
	}
}
