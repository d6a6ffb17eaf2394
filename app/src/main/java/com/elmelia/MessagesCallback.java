/*
 * Callback that gets one folder's message selections, protocol and isNonUpdate flag.
 */
package com.elmelia;

import java.util.List;

public interface MessagesCallback {
    void onResult(String protocol, String folderPath, List<MessageSelection> messages, boolean isNonUpdate);
}
