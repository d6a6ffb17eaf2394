/*
 * Converter that returns a message's messageId; WidgetUtils uses it as the key for lookups and id
 * mapping.
 */
package com.elmelia.widget.manager;

import com.elmelia.Converter;
import com.elmelia.widget.EmailMessageInfo;

class WidgetKeyExtractor implements Converter<EmailMessageInfo, String> {
	@Override
	public String convert(EmailMessageInfo message) {
		return message.messageId;
	}
}
