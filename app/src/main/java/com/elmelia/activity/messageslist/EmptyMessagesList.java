/*
 * Declares an empty class with no members beyond Java's default constructor.
 */
package com.elmelia.activity.messageslist;

public class EmptyMessagesList {
}
