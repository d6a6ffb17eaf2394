package com.elmelia;

import com.elmelia.offline2.MessageInfo;

/**
 * Returns the message's item key, type one with its id: id 42 gives "1|42".
 */
class ItemLabelConverter implements Converter<MessageInfo, String> {
	@Override
	public String convert(MessageInfo item) {
		return ItemKey.joinNumber(ItemKey.TYPE_ONE, item.id);
	}
}
