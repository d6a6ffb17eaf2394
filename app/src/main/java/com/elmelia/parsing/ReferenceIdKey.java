/*
 * Keys a message by its mailbox field, returned as is, so a null mailbox gives a null key.
 */
package com.elmelia.parsing;

import com.elmelia.Converter;
import com.elmelia.models.MessageDetails;

class ReferenceIdKey implements Converter<MessageDetails, String> {
    @Override // com.elmelia.Converter
    public String convert(MessageDetails message) {
        return message.mailbox;
    }
}
