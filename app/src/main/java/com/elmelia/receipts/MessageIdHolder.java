/*
 * Mutable holder for one message ID string, initially null.
 */
package com.elmelia.receipts;

public class MessageIdHolder {
    public String value;
}
