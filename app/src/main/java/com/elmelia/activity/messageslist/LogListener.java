/*
 * Keeps a rolling log of ad messages in the host's tags list, capped at the ten newest, and shows
 * them joined by newlines.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.ads.OnAdLogging;
import com.jalnetor.pub.commons.utils.StringUtils;

class LogListener implements OnAdLogging {
    final MessagesHostActivity host;

    LogListener(MessagesHostActivity owner) {
        this.host = owner;
    }

    @Override
    public void onLogging(String message) {
        int i;
        this.host.tags.add(message);
        int c = this.host.tags.size();
        // Trims oldest first: with 12 entries, two removals at index 0 leave the last ten.
        if (c > 10) {
            for (i = 0; i < c - 10; i++) {
                this.host.tags.remove(0);
            }
        }
        this.host.showMessage(StringUtils.join(this.host.tags, "\n"));
    }
}
