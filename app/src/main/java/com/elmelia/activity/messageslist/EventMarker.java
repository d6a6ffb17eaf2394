/*
 * Declares an empty marker interface with no methods to implement.
 */
package com.elmelia.activity.messageslist;

public interface EventMarker {

}
