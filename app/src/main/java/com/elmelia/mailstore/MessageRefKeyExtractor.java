/*
 * Keys a MessageRef by its messageId for grouping.
 */
package com.elmelia.mailstore;

import com.elmelia.sync.KeyFunction;

class MessageRefKeyExtractor implements KeyFunction<MessageRef> {
    @Override
    public String keyOf(MessageRef i) {
        return i.messageId;
    }
}
