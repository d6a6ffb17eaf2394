/*
 * Unchecked exception with no extra fields or constructors of its own.
 */
package com.elmelia.activity.messageslist;

public class XException extends RuntimeException {
    private static final long serialVersionUID = 1L;
}
