/*
 * Per-message flags and ids, with helpers that turn a list into uid strings or group an array by
 * messageId.
 */
package com.elmelia.mailstore;

import java.util.List;
import java.util.Map;

import com.jalnetor.commons.utils.CollectionUtils2;

public class MessageRef {
    public int uid;
    public boolean seen;
    public boolean flagged;
    public String messageId;
    public boolean answered = false;
    public boolean deletedOnPhone = false;
    public boolean deletePending;
    public boolean hiddenInTrash = false;
    /**
     * The message row's id as text, the key the cache and cleanup calls take.
     */
    public String text;

    /**
     * Returns null, not an empty array, for a null list. Otherwise it gives one decimal string per
     * uid in list order, so uids 5 and 12 give {"5", "12"}.
     */
    public static String[] toUidArray(List<MessageRef> allMessages) {
        String[] result = null;

        if (allMessages != null) {
            result = new String[allMessages.size()];
            for (int i = 0; i < result.length; ++i) {
                result[i] = "" + allMessages.get(i).uid;
            }
        }

        return result;
    }

    public static Map<String, List<MessageRef>> groupByMessageId(MessageRef[] refs) {
        return CollectionUtils2.groupBy(refs, new MessageRefKeyExtractor());
    }
}
