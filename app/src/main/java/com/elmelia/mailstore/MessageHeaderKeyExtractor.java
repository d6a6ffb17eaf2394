/*
 * Keys a MessageHeader by its raw uid for MessageHeader.KEY_EXTRACTOR.
 */
package com.elmelia.mailstore;

import com.elmelia.Converter;

class MessageHeaderKeyExtractor implements Converter<MessageHeader, String> {
    @Override
    public String convert(MessageHeader i) {
        return i.rawUid;
    }
}
