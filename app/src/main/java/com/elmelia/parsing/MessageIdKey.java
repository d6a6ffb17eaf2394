/*
 * Keys a message by its numeric id, rendered as a string with no padding or prefix.
 */
package com.elmelia.parsing;

import com.elmelia.Converter;
import com.elmelia.models.MessageDetails;

class MessageIdKey implements Converter<MessageDetails, String> {
    @Override // com.elmelia.Converter
    public String convert(MessageDetails message) {
        return new StringBuilder(String.valueOf(message.id)).toString();
    }
}
