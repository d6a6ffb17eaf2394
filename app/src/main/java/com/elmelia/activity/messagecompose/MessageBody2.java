/*
 * Holds a message body as optional HTML and plain-text strings.
 */
package com.elmelia.activity.messagecompose;

public class MessageBody2 {
    public String htmlText;
    public String plainText;
}
