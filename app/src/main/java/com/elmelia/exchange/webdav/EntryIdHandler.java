package com.elmelia.exchange.webdav;

import com.elmelia.exchange.dav.XmlNode;
import com.elmelia.exchange.webdav.model.DavRequest;

import java.util.List;

/**
 * Reads the additional REN entry ids (property 0x36D81102) of a response and writes the fifth
 * value into entryId[0]; fewer than five values throw IndexOutOfBoundsException.
 */
class EntryIdHandler extends MultiStatusHandler {
	private final String[] entryId;

	EntryIdHandler(String[] entryId) {
		this.entryId = entryId;
	}

	@Override
	public boolean isIgnored(DavRequest r) {
		XmlNode prop = currentElement().findChild("propstat").findChild("prop");
		List<XmlNode> values = prop.findChild("0x36D81102").findChildren("v");
		entryId[0] = values.get(4).text;
		return true;
	}
}
