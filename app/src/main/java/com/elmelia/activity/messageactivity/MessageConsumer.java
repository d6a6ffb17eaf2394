/*
 * Callback that takes a loaded message and may throw IOException while doing so.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.LoadedMessage;

import java.io.IOException;

public interface MessageConsumer {
    void accept(LoadedMessage message) throws IOException;
}
