/*
 * Source of one message's data; load may fail with an IOException.
 */
package com.elmelia.activity.messagecompose;

import com.elmelia.models.MessageData;

import java.io.IOException;

public interface MessageSource {
    MessageData load() throws IOException;
}
