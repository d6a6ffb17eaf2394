/*
 * View tag that the click listeners read to decide how a row reacts.
 */
package com.elmelia.activity.messageslist;

public class MessageRowTag {
    public MessageRowHolder holder;
    public String uid;
    public boolean disabled;
    public Exception error;
}
