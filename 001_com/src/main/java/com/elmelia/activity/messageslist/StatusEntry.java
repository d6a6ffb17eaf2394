package com.elmelia.activity.messageslist;

/**
 * The store keeps an entry only if text is non-empty or error is set.
 */
public class StatusEntry {
    public StatusChannel channel;
    public String text;
    public Exception error;
}
