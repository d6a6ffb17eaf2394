package com.elmelia.activity.messageslist;

/**
 * The store keeps an entry only if text is non-empty or error is set.
 */
public class StatusEntry {
    public StatusChannel channel;
    /** The key under which MessagesStatus keeps the entry. */
    public StatusKind kind;
    /** The key under which StatusRegistry keeps the entry. */
    public StatusType type;
    public String text;
    public Exception error;
}
