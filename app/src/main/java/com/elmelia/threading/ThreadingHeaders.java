/*
 * Carries a message's threading headers and its assigned thread number, and copies them to and
 * from Intent extras. It also turns the headers into an ordered list of message ids with no
 * repeats, which is used for the thread lookup.
 */
package com.elmelia.threading;

import android.content.Intent;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.parsing.MailUtils;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class ThreadingHeaders {
    public boolean resolved;
    public int count;
    /**
     * -1 means no thread has been assigned yet; readFromIntent uses the same value when the extra
     * is absent.
     */
    public int threadId = -1;
    public String messageId;
    public String inReplyTo;
    public String references;
    public String name;
    public String label;

    public void readFromIntent(Intent intent) {
        threadId = intent.getIntExtra("ThreadId", -1);
        messageId = intent.getStringExtra("MessageId");
        inReplyTo = intent.getStringExtra("InReplyTo");
        references = intent.getStringExtra("References");
    }

    public void writeToIntent(Intent intent) {
        intent.putExtra("ThreadId", threadId);
        intent.putExtra("MessageId", messageId);
        intent.putExtra("InReplyTo", inReplyTo);
        intent.putExtra("References", references);
    }

    /**
     * Order matters because the lookup tries the first five ids before the rest. For example,
     * inReplyTo "<b>", parent "<b>", messageId "<c>" and references "<a> <b>" give [<b>, <c>,
     * <a>].
     */
    public List<String> collectIds(String parentMid) {
        List<String> messageIds = CollectionUtils.newList();
        Set<String> known = CollectionUtils.newSet();
        List<String> referenceIds = referenceIds();
        addAllIds(messageIds, known, inReplyToIds());
        addIdIfAbsent(messageIds, known, parentMid);
        addIdIfAbsent(messageIds, known, messageId);
        addAllIds(messageIds, known, referenceIds);
        return messageIds;
    }

    private void addAllIds(List<String> messageIds, Set<String> known, List<String> ids) {
        for (String id : ids) {
            addIdIfAbsent(messageIds, known, id);
        }
    }

    private void addIdIfAbsent(List<String> messageIds, Set<String> known, String id) {
        // Skips ids that CollectionUtils treats as blank, as well as repeats, so each id stays at
        // the position where it first appeared.
        if (!CollectionUtils.isBlank(id) && !known.contains(id)) {
            messageIds.add(id);
            known.add(id);
        }
    }

    private List<String> referenceIds() {
        if (references == null) return Collections.emptyList();
        return splitIds(references);
    }

    private List<String> inReplyToIds() {
        if (inReplyTo == null) return Collections.emptyList();
        return splitIds(inReplyTo);
    }

    private List<String> splitIds(String headerValue) {
        // Splits on runs of whitespace. A leading space produces an empty first entry, which
        // addIdIfAbsent then drops as blank.
        String[] parts = headerValue.split("\\s+");
        return MailUtils.asList(parts);
    }
}
