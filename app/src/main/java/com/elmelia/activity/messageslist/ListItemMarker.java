/*
 * Empty marker interface; it declares no methods for implementers.
 */
package com.elmelia.activity.messageslist;

public interface ListItemMarker {
}
