/*
 * Which side of a message a recipient is on, To or From; ordinals 0 and 1 follow declaration
 * order.
 */
package com.elmelia.activity.messageslist;

public enum RecipientType {
    To,
    From,
}
