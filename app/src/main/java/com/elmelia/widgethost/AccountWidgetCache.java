/*
 * Keeps a list of EmailMessageInfo for each account email, and every method synchronizes on the
 * instance. findWidget returns the first entry in an account's list whose messageId matches the
 * given one. It returns null when the account has no list or nothing matches.
 */
package com.elmelia.widgethost;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.widget.EmailMessageInfo;

import java.util.List;
import java.util.Map;

public class AccountWidgetCache {
    private Map<String, List<EmailMessageInfo>> widgetsByAccount = CollectionUtils.newMap();

    public synchronized void remove(String email) {
        widgetsByAccount.remove(email);
    }

    public synchronized List<EmailMessageInfo> get(String email) {
        return widgetsByAccount.get(email);
    }

    public synchronized void put(String email, List<EmailMessageInfo> widgets) {
        widgetsByAccount.put(email, widgets);
    }

    public synchronized EmailMessageInfo findWidget(String email, String messageId) {
        // Calling the synchronized get from here is fine, because Java monitors are reentrant.
        List<EmailMessageInfo> widgets = get(email);
        if (widgets == null) {
            return null;
        }

        for (EmailMessageInfo widget : widgets) {
            if (CollectionUtils.areEqual(widget.messageId, messageId)) {
                return widget;
            }
        }

        return null;
    }
}
